#!/bin/sh
# Builds the app with its stand-ins and starts the device console (stubs.DeviceConsole): the app runs
# under Robolectric against the stand-in servers; type commands (help lists them), quit ends.
cd "$(dirname "$0")/.." || exit 1
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:target/aar/idling/classes.jar:$(cat target/cp.txt)" \
  org.junit.runner.JUnitCore stubs.DeviceConsole
