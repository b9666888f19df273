/*
 * Process-wide static settings. Strings start as "" and externalNet as 0, so any read before
 * HotUpdateMgr has loaded a config sees those defaults.
 */
package my.alvinex.update;

//热更新配置（由HotUpdateMgr从Version.json填入）
public class ConfigInfo {
    public static String VersionURL = "";
    public static String env = "";
    public static String gameType = "";
    public static String versionConfig = "";
    public static int externalNet;
    public static String ChannelID = "";
    public static String SDKGameID = "";
    //安装包版本(versionName)
    public static String PackageVersion = "";
    //当前资源所属版本，下次启动时读回
    public static String CurAPKVersion = "";
}
