/*
 * Fetches the hot-update config before the game starts. Init records the package version and the
 * saved resource version, then tries each address in turn on a background thread. load copies the
 * first good answer into the shared Version and the static ConfigInfo fields. Whatever the
 * outcome, the launcher activity then starts the next one and finishes itself, so the game is
 * reached even with no network.
 */
package my.alvinex.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import h1.GameLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

//热更新：读取Version.json（两个地址以#分隔，第二个为备用），然后进入游戏
public class HotUpdateMgr {
    private static final HotUpdateMgr instance = new HotUpdateMgr();
    public final VersionManager mVersionManager = new VersionManager();

    public static HotUpdateMgr getInstance() {
        return instance;
    }

    //check：调用方传入的开关，这里未使用
    public void Init(final Activity activity, final Class<?> next, final String urls, boolean check) {
        // The application context is kept in VersionManager so that saveCurAPKVersion can write
        // later without holding the activity.
        final Context ctx = activity.getApplicationContext();
        mVersionManager.ctx = ctx;
        try {
            ConfigInfo.PackageVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            GameLog.i("versionName: " + e);
        }
        // On the first run nothing is saved yet, so CurAPKVersion starts equal to PackageVersion.
        ConfigInfo.CurAPKVersion = prefs(ctx).getString("CurAPKVersion", ConfigInfo.PackageVersion);
        // Network access on Android's main thread throws, so the fetch runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                // With "a#b" where a fails, b is tried and becomes VersionURL; a string without #
                // is a single address.
                for (String url : urls.split("#")) {
                    try {
                        load(url);
                        ok = true;
                        break;
                    } catch (Exception e) {
                        GameLog.i("Version.json failed: " + url + " " + e);
                    }
                }
                if (!ok) GameLog.i("Version.json unavailable, entering the game");
                // Posted to the UI thread after all ConfigInfo writes, so the next activity sees
                // the loaded values.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(activity, next));
                        activity.finish();
                    }
                });
            }
        }).start();
    }

    private void load(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // Any status other than 200 throws, so the caller moves on to the next address.
            if (conn.getResponseCode() != 200) throw new Exception("HTTP " + conn.getResponseCode());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // The JSON is parsed before any field is assigned, so a bad body leaves the previous
            // values in place. Missing keys give "" or 0.
            JSONObject o = new JSONObject(out.toString("UTF-8"));
            Version version = mVersionManager.version;
            version.serverResVersion = o.optString("ServerResVersion");
            version.resUpdateUrl = o.optString("ResUpdateUrl");
            version.commonResUpdateUrl = o.optString("CommonResUpdateUrl");
            version.build = o.optString("Build");
            ConfigInfo.env = o.optString("Env");
            ConfigInfo.gameType = o.optString("GameType");
            ConfigInfo.versionConfig = o.optString("VersionConfig");
            ConfigInfo.externalNet = o.optInt("ExternalNet");
            ConfigInfo.ChannelID = o.optString("ChannelID");
            ConfigInfo.SDKGameID = o.optString("GameID");
            // Set last, so it names the address that answered.
            ConfigInfo.VersionURL = url;
        } finally {
            conn.disconnect();
        }
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("hot_update", Context.MODE_PRIVATE);
    }

    public static class Version {
        public String serverResVersion = "";
        public String resUpdateUrl = "";
        public String commonResUpdateUrl = "";
        public String build = "";
    }

    public static class VersionManager {
        public final Version version = new Version();
        Context ctx;

        //保存ConfigInfo.CurAPKVersion，下次启动时读回
        public void saveCurAPKVersion() {
            // Does nothing until Init has set ctx; apply writes in the background.
            if (ctx != null) prefs(ctx).edit().putString("CurAPKVersion", ConfigInfo.CurAPKVersion).apply();
        }
    }
}
