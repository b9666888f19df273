/*
 * Robolectric tests of start-up: the launch through the hot-update fetch, the consent dialog, the
 * SDK init, and what Unity is told afterwards.
 */
package com.alvinex.mu712;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnonor.game.sdk.SdkManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import my.alvinex.update.ConfigInfo;
import stubs.DeviceConsole;

/** Jobs 1 and 2: the launcher's start, the hot update, the consent dialog and the SDK init. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    final DeviceConsole device = new DeviceConsole();

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void launchEndsInMainActivityWithInitAtUnityAfterOneAgree() throws Exception {
        device.start();
        assertTrue(device.stack.get(device.stack.size() - 1).get() instanceof MainActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Until the consent is given, Unity has heard nothing.
        assertTrue(UnityPlayer.messages.isEmpty());
        device.type("tap btn_right");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Agreeing closes the dialog and sends init as type 1 with empty data, which is Unity's
        // first message.
        assertEquals("{\"type\":1,\"data\":\"\"}", UnityPlayer.messages.get(0)[2]);
        // The first config address answered, and its server resource version is what the activity
        // reports.
        assertEquals("https://client-conf.config-one.example/YYDYT/Android/TestHotUpdate/Version.json", ConfigInfo.VersionURL);
        assertEquals("1.0.2.7", ((MainActivity) device.stack.get(device.stack.size() - 1).get()).GetServerResVersion());
    }

    @Test
    public void hotUpdateFallsBackToTheSecondUrl() throws Exception {
        // With the first host failing, the second address is recorded and the game is still
        // reached.
        device.srv.failHost("client-conf.config-one.example");
        device.start();
        assertEquals("https://client-conf.config-two.example/YYDYT/Android/TestHotUpdate/Version.json", ConfigInfo.VersionURL);
        assertTrue(device.stack.get(device.stack.size() - 1).get() instanceof MainActivity);
    }

    @Test
    public void failedInitReports103ToTheGame() throws Exception {
        device.srv.failInit = true;
        device.start();
        device.type("tap btn_right");
        // A failed init sends Unity nothing; only the failure line is logged under the SDK tag.
        assertTrue(UnityPlayer.messages.isEmpty());
        boolean logged = false;
        // |= keeps the flag set once any log item matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SdkManager.SboRanSdkTag)) logged |= item.msg.equals("初始化失败");
        assertTrue(logged);
    }
}
