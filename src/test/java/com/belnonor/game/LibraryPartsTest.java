/*
 * Robolectric tests of SDK library parts that run outside the game screens. They cover the
 * resumable APK download against a local HTTP server, StringRequest charset decoding, the login
 * history store, settings parcelling, plugin loading from asset configs, and the external-files
 * wipe on start. The download test shares the ranges list and the gate semaphore with the server
 * handler. pauseAt relies on the server holding its first response at 4096 bytes.
 */
package com.belnonor.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.res.AssetManager;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.belnonor.game.common.download.*;
import com.belnonor.game.common.util.CommonUtils;
import com.belnonor.game.common.volley.NetworkResponse;
import com.belnonor.game.common.volley.toolbox.StringRequest;
import com.belnonor.game.sdk.*;
import com.belnonor.game.sdk.advertising.*;
import com.belnonor.game.sdk.autosdf.*;
import com.belnonor.game.sdk.data.LoginHistoryService;
import com.belnonor.game.sdk.data.bean.*;
import com.belnonor.game.sdk.platform.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The Range header of every request the server got, or "null" when there was none. It is a
     * concurrent list because the server's pool writes to it while the test reads it.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Starts with no permits, so the first response waits here until the test pauses the download
     * and releases it.
     */
    private final Semaphore gate = new Semaphore(0);

    private static void await(BooleanSupplier c) throws Exception {
        // Polls up to 1000 times at 10 ms each, about ten seconds, then asserts, so a stuck
        // condition fails instead of hanging.
        for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(c.getAsBoolean());
    }

    // Starts a download, pauses it while the server holds it and returns the recorded size.
    private int pauseAt(Activity a, String url, String name, Handler h, File tmp) throws Exception {
        ApkDownLoadManager m = new ApkDownLoadManager(a, "icon", url, name, 7, h);
        m.start();
        // 4096 bytes is exactly what the server sends before holding, so the download is part-way
        // through when paused.
        await(() -> tmp.length() == 4096);
        m.pause();
        // Pausing before opening the gate means the server's remaining write goes to a client that
        // has hung up.
        gate.release();
        DownLoadDAOImpl dao = new DownLoadDAOImpl(app);
        // The saved size is awaited rather than read at once, and it must equal the .tmp file's
        // length.
        await(() -> dao.getThreadInfos(url).getBeforedownload_size() > 0);
        int n = dao.getThreadInfos(url).getBeforedownload_size();
        assertEquals(tmp.length(), n);
        return n;
    }

    @Test
    public void apkDownloadPausesResumesWithRangeInstallsAndDeletes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted external storage with registered StatFs figures, so the download has somewhere
        // to write.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        byte[] body = new byte[200000];
        // Seeded, so the 200000-byte body is the same on every run.
        new Random(1).nextBytes(body);
        // Port 0 lets the system pick a free port.
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool, so the held first request does not block the resume request.
        srv.setExecutor(Executors.newCachedThreadPool());
        srv.createContext("/", ex -> {
            String r = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(r));
            // The start offset is the number after bytes=; "bytes=4096-200000" gives 4096.
            int from = r == null ? 0 : Integer.parseInt(r.replaceAll("bytes=(\\d+)-.*", "$1"));
            // "?nolen" answers with no length (chunked), as some servers do
            ex.sendResponseHeaders(r == null ? 200 : 206, "nolen".equals(ex.getRequestURI().getQuery()) ? 0 : body.length - from);
            OutputStream os = ex.getResponseBody();
            try {
                if (r == null) { // the first request is held after 4096 bytes until the gate opens
                    os.write(body, 0, from = 4096);
                    os.flush();
                    // Gives up after ten seconds, so a test that never opens the gate cannot hang
                    // the server.
                    gate.tryAcquire(10, TimeUnit.SECONDS);
                }
                // from is 4096 after the held write, so a client that was not paused would still
                // get the whole body.
                os.write(body, from, body.length - from);
            } catch (Exception ignored) { // the paused client hung up
            }
            ex.close();
        });
        srv.start();
        try {
            String url = "http://127.0.0.1:" + srv.getAddress().getPort() + "/game.apk";
            String dir = CommonUtils.getInstance().getSDPath() + "/apk/";
            File tmp = new File(dir, "game.tmp"), apk = new File(dir, "game.apk");
            List<String> msgs = new CopyOnWriteArrayList<>();
            // Each handler message is recorded as "what:arg2".
            Handler h = new Handler(Looper.getMainLooper(), m -> msgs.add(m.what + ":" + m.arg2));
            // Its callers are screens: the install intent starts from an Activity.
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            int n = pauseAt(a, url, "game", h, tmp);

            // A new manager resumes from the record with a Range request, then installs.
            new ApkDownLoadManager(a, "icon", url, "game", 7, h).start();
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            // The second request resumes at the recorded size and names the body length as its
            // end.
            assertEquals("bytes=" + n + "-" + body.length, ranges.get(1));
            // The finished file matches the body byte for byte, the .tmp file is gone, and
            // getApkInfo is true.
            assertArrayEquals(body, Files.readAllBytes(apk.toPath()));
            assertFalse(tmp.exists());
            assertTrue(new DownLoadDAOImpl(app).getApkInfo(url));
            Intent i = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals("file://" + apk.getPath(), i.getDataString());
            assertEquals("application/vnd.android.package-archive", i.getType());
            // Handler messages are delivered on the main looper, so it is idled before they are
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(msgs.contains("1:100"));

            // With no length given, all is written, and the resume asks for the rest, open-ended.
            File tmp3 = new File(dir, "nolen.tmp");
            int n3 = pauseAt(a, url + "?nolen", "nolen", h, tmp3);
            new ApkDownLoadManager(a, "icon", url + "?nolen", "nolen", 7, h).start();
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            // With no total length known, the Range header ends in a bare dash.
            assertEquals("bytes=" + n3 + "-", ranges.get(ranges.size() - 1));
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "nolen.apk").toPath()));
            // Consumed so that the next await waits for a new install intent rather than this one.
            shadowOf(app).getNextStartedActivity();

            // delete() forgets a paused download's record and its .tmp.
            File tmp2 = new File(dir, "other.tmp");
            pauseAt(a, url + "?b", "other", h, tmp2);
            ApkDownLoadManager.delete(app, url + "?b", "other");
            // getApkInfo is true here too, just as after a finished install.
            assertTrue(new DownLoadDAOImpl(app).getApkInfo(url + "?b"));
            assertFalse(tmp2.exists());
        } finally {
            // stop(0) closes the server at once, without waiting for any exchange.
            srv.stop(0);
        }
    }

    @Test
    public void stringRequestDecodesByContentTypeAndStopsDeliveringAfterFinish() throws Exception {
        List<String> got = new ArrayList<>();
        StringRequest r = new StringRequest("http://x.example/", got::add, null);
        byte[] data = "h\u00e9llo".getBytes("UTF-8");
        // A Content-Type with charset UTF-8 decodes é correctly.
        assertEquals("h\u00e9llo", r.parseNetworkResponse(new NetworkResponse(data,
                Map.of("Content-Type", "text/plain; charset=UTF-8"))).result);
        // With no Content-Type the bytes are read as ISO-8859-1, so é comes out as two characters.
        assertEquals(new String(data, "ISO-8859-1"),
                r.parseNetworkResponse(new NetworkResponse(data, Map.of())).result);
        // An unknown charset name falls back to the platform's default decoding.
        assertEquals(new String(data), r.parseNetworkResponse(new NetworkResponse(data,
                Map.of("Content-Type", "text/plain; charset=x-none"))).result);
        r.deliverResponse("a");
        r.onFinish();
        // After onFinish, deliverResponse no longer reaches the listener, so only "a" is kept.
        r.deliverResponse("b");
        assertEquals(List.of("a"), got);
    }

    @Test
    public void loginHistoryKeepsAccountsNewestFirst() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Shared storage is mounted and readable, yet the database must still land in the app's
        // own files.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginHistoryService s = new LoginHistoryService(app);
        s.save(new LoginHistory(0, "1", "acc1", "p1", "x", "game", null));
        // The sleeps keep the saves apart in time, because the order checked is newest first.
        Thread.sleep(5);
        s.save(new LoginHistory(0, "2", "acc2", "p2", "x", "game", null));
        Thread.sleep(5);
        // saveOrUpdate of an existing account and game moves it ahead of older rows but keeps the
        // old password when given "".
        s.saveOrUpdate(new LoginHistory(0, "1", "acc1", "", "y", "game", null));
        Thread.sleep(5);
        s.saveOrUpdate(new LoginHistory(0, "3", "acc3", "p3", "x", "game", null));
        List<LoginHistory> all = s.getAll();
        // Expected order after the updates: acc3, acc1, acc2.
        assertEquals("acc3acc1acc2", all.get(0).getAccount() + all.get(1).getAccount() + all.get(2).getAccount());
        assertEquals("p1", all.get(1).getPassword());
        assertEquals(3, s.getcount());
        s.saveOrUpdate(new LoginHistory(0, "1", "acc1", "p9", "y", "game", null));
        // updatePwd finds the row by account alone, while findByAccountGame also needs the game to
        // match.
        s.updatePwd("acc2", "new");
        assertEquals("p9", s.findByAccountGame("acc1", "game").getPassword());
        assertEquals("new", s.findByAccount("acc2").getPassword());
        assertNull(s.findByAccountGame("acc1", "other"));
        int id1 = s.findByAccount("acc1").getHistoryId(), id2 = s.findByAccount("acc2").getHistoryId();
        assertEquals("acc2", s.findbyid(id2).getAccount());
        // delete takes several ids; removing two of the three leaves acc3.
        s.delete(id1, id2);
        assertEquals(1, s.getcount());
        assertEquals("acc3", s.getAll().get(0).getAccount());
        // The same account in another game keeps its own row.
        s.save(new LoginHistory(0, "3", "acc3", "o1", "x", "other", null));
        s.saveOrUpdate(new LoginHistory(0, "3", "acc3", "p7", "y", "game", null));
        assertEquals("o1", s.findByAccountGame("acc3", "other").getPassword());
        assertEquals("p7", s.findByAccountGame("acc3", "game").getPassword());
        // Passwords stay in the app's own storage, even with shared storage there and allowed.
        assertTrue(new File(app.getFilesDir(), com.belnonor.game.common.util.BaiYunSDKUtil.FileDirName + "/db/yuanyu_sdk.db").exists());
    }

    @Test
    public void sdkSettingSurvivesParcel() {
        // Both DEBUG values are tried, so each must survive the round trip.
        for (boolean debug : new boolean[]{true, false}) {
            SboRanSdkSetting s = new SboRanSdkSetting();
            s.setDEBUG(debug);
            s.setAppid("id" + debug);
            s.setAppkey("key");
            Parcel p = Parcel.obtain();
            s.writeToParcel(p, 0);
            // The parcel is rewound before CREATOR reads it back.
            p.setDataPosition(0);
            SboRanSdkSetting c = SboRanSdkSetting.CREATOR.createFromParcel(p);
            assertEquals(debug, c.isDEBUG());
            assertEquals("id" + debug, c.getAppid());
            assertEquals("key", c.getAppkey());
        }
    }

    // A context whose assets hold both plugin configs naming the given classes.
    private Context assets(String auto, String ads) throws Exception {
        // The configs are packed as assets/ entries of a temporary zip, which a fresh AssetManager
        // opens.
        File zip = File.createTempFile("assets", ".zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            String[][] e = {{"sboran_sdk_plugin_config.xml", auto}, {"sboran_ads_plugin_config.xml", ads}};
            for (String[] f : e) {
                z.putNextEntry(new ZipEntry("assets/" + f[0]));
                // Each config has a <config> root whose pluginImplName holds the class name, which
                // may be empty.
                z.write(("<config><pluginImplName>" + f[1] + "</pluginImplName></config>").getBytes("UTF-8"));
            }
        }
        AssetManager am = new AssetManager();
        am.addAssetPath(zip.getPath());
        // Only getAssets is overridden; everything else goes to the application.
        return new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return am;
            }
        };
    }

    private static Object[] plugins(Context c) {
        AutoSdkPlugin p = new AutoSdkPlugin();
        AdsSdkPlugin a = new AdsSdkPlugin();
        p.init(c);
        a.init(c);
        // Returns what each plugin built after init, or null where nothing was built.
        return new Object[]{p.getAutoPlatformSdk(), a.getAdsPlatformSdk()};
    }

    @Test
    public void pluginsBuildTheConfiguredClassOrNull() throws Exception {
        Object[] built = plugins(assets(Platform.class.getName(), Ads.class.getName()));
        // The named classes are built as instances of the nested stubs below.
        assertTrue(built[0] instanceof Platform);
        assertTrue(built[1] instanceof Ads);
        // No config, an empty name, or a class that does not exist each leave both plugins with
        // null.
        assertArrayEquals(new Object[2], plugins(app)); // the app ships no config
        assertArrayEquals(new Object[2], plugins(assets("", "")));
        assertArrayEquals(new Object[2], plugins(assets("no.such.Sdk", "no.such.Ads")));
    }

    @Test
    public void newerVersionCodeWipesExternalFilesOnce() throws Exception {
        // version_code in the default preferences decides whether start-up wipes the external
        // files.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        File f = new File(app.getExternalFilesDir(""), "res.bin");
        assertTrue(f.createNewFile());
        prefs.edit().putInt("version_code", 1).commit();
        app.onCreate();
        // A stored code of 1 leaves the files alone, while 0 makes onCreate delete them.
        assertTrue(f.exists());
        prefs.edit().putInt("version_code", 0).commit();
        app.onCreate();
        assertFalse(f.exists());
        assertTrue(new File(app.getExternalFilesDir(""), f.getName()).createNewFile());
        app.onCreate();
        // The third onCreate keeps the recreated file, so the wipe happens only once.
        assertTrue(f.exists());
    }

    /**
     * A do-nothing IPlatformSdk named in the test config; it is public and static so it can be
     * built from its name.
     */
    public static class Platform implements IPlatformSdk {
        public void initPlatformSdk(Activity a, SboRanSdkSetting s, PlatformCallBackListener l) {}
        public void loginPlatformSdk(Activity a, SboRanSdkSetting s, PlatformCallBackListener l) {}
        public void payPlatformSdk(Activity a, PayData d, SboRanSdkSetting s, PlatformCallBackListener l) {}
        public void checkAge(Activity a, SboRanSdkSetting s, PlatformCallBackListener l) {}
        public void commitGameRole(Activity a, GameRoleInfo d) {}
        public String getPlatformName(Activity a) { return null; }
        public void setOnLogoutListener(SDKCallBackListener l) {}
        public void logoutPlatformSDK(Activity a, PlatformCallBackListener l) {}
        public boolean hasSplashPage() { return false; }
        public void onLiuLianInitComplete(Activity a, SboRanSdkSetting s) {}
        public String getPayWayCode(Activity a) { return null; }
        public IPlatformSdkLifecycle getLifecycle() { return null; }
        public void setOnAuthenticationListener(SDKCallBackListener l) {}
        public boolean exitGame(Activity a, int k, KeyEvent e, SDKCallBackListener l) { return false; }
        public void showFloatView(Activity a) {}
        public void closeFloatView(Activity a) {}
    }

    /**
     * A do-nothing IAdvertisingSdk, used the same way for the ads plugin config.
     */
    public static class Ads implements IAdvertisingSdk {
        public void adsInitialized(Activity c, SboRanSdkSetting s) {}
        public void userRegistered(Activity c, String u) {}
        public void userLogged(Activity c, String u) {}
        public void userLogout(Activity c) {}
        public void roleEvent(Activity c, GameRoleInfo g) {}
        public void userPaid(Activity c, PayData p) {}
        public void gameHasQuit(Activity c) {}
        public IAdvertisingSdkLifecycle getLifecycle() { return null; }
        public String getAdsPlatform() { return null; }
    }
}
