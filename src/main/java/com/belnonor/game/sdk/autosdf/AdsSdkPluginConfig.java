/*
 * Holds the fully qualified class name read from the ads plugin asset; AdsSdkPlugin fills it,
 * reads it back and logs it through toString.
 */
package com.belnonor.game.sdk.autosdf;

public class AdsSdkPluginConfig {
    private String pluginImplName;

    public String getPluginImplName() {
        return pluginImplName;
    }

    public void setPluginImplName(String pluginImplName) {
        this.pluginImplName = pluginImplName;
    }

    @Override
    public String toString() {
        return "AutoSdfPluginConfig{" +
                "pluginImplName='" + pluginImplName + '\'' +
                '}';
    }
}
