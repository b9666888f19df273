/*
 * Robolectric tests that drive the app through DeviceConsole scripts and check what Unity, the
 * stub server and the SDK listeners receive. Each test starts the device, usually agrees to the
 * consent dialog with tap btn_right, and stops the device in tearDown. The helpers read the
 * foreground activity, Unity's last message and whether the floating button is shown.
 */
package com.alvinex.mu712;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.belnonor.game.sdk.SDKCallBackListener;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.data.bean.GameRoleInfo;
import com.belnonor.game.sdk.util.UserCookies;
import com.belnonor.game.sdk.view.center.BindIdentifyDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.DeviceConsole;

/** Jobs 5-8, 10, 11: role report, logout, exit, age check, lifecycle and Unity's other calls. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    final DeviceConsole device = new DeviceConsole();
    final List<String> heard = new ArrayList<>(); // "code msg" reaching a listener
    /**
     * Records each callback as "code msg", so heard.toString() reads like [231 ...].
     */
    final SDKCallBackListener rec = (c, m) -> heard.add(c + " " + m);

    @After
    public void tearDown() {
        device.stop();
    }

    void startAndLogin() throws Exception {
        device.start();
        // After the consent, walks through one login: the register choice, the join button, then
        // adding an account named s1 and picking it.
        device.type("tap btn_right", "unity login", "tap tv_loginRegister", "tap btn_joinGame", "tap trumpetLoginAdd",
                "type trumpetLoginInput s1", "tap trumpetLoginRegister", "tap itemUserTrumpetLogin");
    }

    ActivityController<?> top() {
        // The last controller on the stack is the foreground activity.
        return device.stack.get(device.stack.size() - 1);
    }

    MainActivity main() {
        return (MainActivity) top().get();
    }

    /** Unity's last message's text. */
    String unity() {
        // Each message is [object, method, text], and index 2 holds the JSON text.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
    }

    /** The ageType of the last check-age answer at Unity, which must be 261. */
    String ageType() throws Exception {
        // data is a string that holds JSON, and for code 261 its msg is JSON too, so it takes
        // three parses to reach ageType.
        JSONObject d = new JSONObject(new JSONObject(unity()).getString("data"));
        assertEquals(261, d.getInt("code"));
        return new JSONObject(d.getString("msg")).getString("ageType");
    }

    boolean floating() {
        try {
            return device.find("FloatingView", 0) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Test
    public void roleReportPostsTheRoleWithTheMappedUploadType() throws Exception {
        startAndLogin();
        // Expected uploadType for game types 1 to 6: type 1 gives 2, type 5 gives 6, and type 6
        // gives 5.
        String[] want = {"2", "3", "2", "4", "6", "5"};
        for (int t = 1; t <= 6; t++) {
            device.type("unity submitExtendData {\"type\":" + t + ",\"event\":\"join_union\",\"serverId\":\"s2\",\"serverName\":\"二服\",\"roleName\":\"阿九\","
                    + "\"roleLevel\":\"9\",\"roleId\":\"r9\",\"roleCTime\":\"100\",\"partyName\":\"p\",\"fightingCapacity\":300,\"roleVip\":\"1\"}");
            assertEquals(want[t - 1], device.srv.last("/v2/user/role").get("uploadType"));
        }
        // The last report carries every field of the role JSON as text, including fightingCapacity
        // 300.
        Map<String, String> p = device.srv.last("/v2/user/role");
        assertEquals("s2 二服 阿九 9 r9 100 p 300 1", String.join(" ", p.get("serverId"), p.get("serverName"), p.get("roleName"), p.get("roleLevel"),
                p.get("roleId"), p.get("roleCTime"), p.get("partyName"), p.get("fightingCapacity"), p.get("roleVip")));
        SdkManager.defaultSDK().reportGameRole(main(), new GameRoleInfo(), rec);
        // settle lets the pending request finish before the listener's record is read.
        device.settle();
        assertEquals("[231 角色上报成功]", heard.toString());
    }

    @Test
    public void logoutAndChangeAccountTellUnityForgetTheUserAndHideTheButton() throws Exception {
        startAndLogin();
        assertTrue(floating());
        device.type("unity logoutAccount");
        // Logging out answers Unity with type 3 and empty data, forgets the user and removes the
        // floating button.
        assertEquals("{\"type\":3,\"data\":\"\"}", unity());
        assertFalse(UserCookies.getInstance(main()).isLogin());
        assertFalse(floating());
        device.type("unity changeAccount");
        // changeAccount sends a second, identical type 3 message.
        assertEquals(2, UnityPlayer.messages.stream().filter(m -> m[2].equals("{\"type\":3,\"data\":\"\"}")).count());
        device.type("unity login");
        device.find("tv_loginRegister", 0); // the choice of ways, no auto login
        device.type("back");
        // Backing out of the login choice returns to the game with no button shown.
        assertTrue(top().get() instanceof MainActivity);
        assertFalse(floating());
    }

    @Test
    public void backKeyAsksThenContinuesOrQuits() throws Exception {
        device.start();
        device.type("tap btn_right", "back");
        assertEquals("是否退出当前游戏？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // The negative button only closes the dialog; the positive one destroys the activity and
        // kills the process.
        device.type("button negative");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        MainActivity m = main();
        assertFalse(m.isFinishing());
        device.type("back", "button positive");
        assertTrue(m.isDestroyed());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void checkAgeAsksForTheIdentityWhenTheAgeIsNotEstablished() throws Exception {
        startAndLogin();
        device.type("unity checkAge");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindIdentifyDialog);
        device.type("type edit_realName 1", "tap btn_confirm");
        // A one-character name and a short ID number are each refused with a toast and are never
        // posted to bind_identify.
        assertEquals("请输入正确的真实姓名", ShadowToast.getTextOfLatestToast());
        device.type("type edit_realName 张三", "type edit_certificationNumber 123", "tap btn_confirm");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertNull(device.srv.last("/user/bind_identify"));
        device.type("type edit_certificationNumber 11010119900101001X", "tap btn_confirm");
        assertEquals("张三", device.srv.last("/user/bind_identify").get("realName"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("4", ageType()); // an adult by the ID number's birth date
        // Later checks follow the server's ageType: 2 is reported as it is. With 0 the dialog
        // comes back, and cancelling it still reports 0 and closes it.
        device.srv.ageType = "2";
        device.type("unity checkAge");
        assertEquals("2", ageType());
        device.srv.ageType = "0";
        device.type("unity checkAge", "tap br_cancel");
        assertEquals("0", ageType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lifecycleReachesTheSdkAndTheButtonFollowsPauseAndResume() throws Exception {
        startAndLogin();
        ActivityController<?> c = top();
        // Cleared so that only the lifecycle calls below are counted.
        ShadowLog.clear();
        c.pause();
        // Pausing hides the floating button, and resuming shows it again.
        assertFalse(floating());
        c.stop().restart().resume();
        assertTrue(floating());
        c.newIntent(new Intent());
        shadowOf(c.get()).callOnActivityResult(1, 0, null);
        c.pause().stop().destroy();
        StringBuilder logs = new StringBuilder();
        // The regex keeps just the method name: it removes the "SDK Lifecycle -> " prefix and
        // everything from the first non-word character after the name.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(SdkManager.SboRanSdkTag)) if (i.msg.startsWith("SDK Lifecycle")) logs.append(i.msg.replaceAll("SDK Lifecycle -> *|\\W.*", "")).append(' ');
        assertEquals("onPause onStop onRestart onStart onResume onNewIntent onActivityResult onPause onStop onDestroy ", logs.toString());
    }

    @Test
    public void unityGettersAndCalls() throws Exception {
        device.start();
        device.type("tap btn_right");
        MainActivity m = main();
        assertEquals("test 1 default 1 1001 102", String.join(" ", m.GetEnv(), m.GetGameType(), m.GetVersionConfig(), "" + m.IsExternalNet(), m.getChannelID(), m.getGameID()));
        assertEquals("1.0.2.7 1.0.7 1.0.7", String.join(" ", m.GetServerResVersion(), m.GetLocalResVersion(), m.GetInstallResVersion()));
        assertEquals("http://res.config-one.example/res/ http://res.config-one.example/common/", m.GetResUpdateUrl() + " " + m.GetCommonResUpdateUrl());
        assertTrue(m.GetHotUpdateConfigUrl().endsWith("config-one.example/YYDYT/Android/TestHotUpdate/Version.json"));
        // %032x pads the BigInteger back to 32 hex digits, keeping any leading zeros of the MD5 of
        // the installed APK file.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Paths.get(m.getApplicationInfo().sourceDir)))));
        assertEquals(md5, m.GetApkMd5());
        for (String a : new String[]{"1001", "2001", "2002"}) {
            device.type("unity toXkira {\"action\":" + a + "}");
            String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
            // toXkira echoes each action back to Unity's toUnity method unchanged.
            assertEquals("toUnity " + a, last[1] + " " + new JSONObject(last[2]).getInt("action"));
        }
        device.type("unity ResUpdateSuccess 1.0.9");
        // The new local version shows at once, and it is checked again after the restart below.
        assertEquals("1.0.9.7", m.GetLocalResVersion());
        m.restartApplication("");
        assertTrue(m.isFinishing());
        // restartApplication finishes the activity and leaves an alarm whose PendingIntent
        // relaunches FirstActivity.
        Intent launch = shadowOf(shadowOf((AlarmManager) m.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
        device.settle(); // the alarm starts the app again
        assertNotSame(m, main());
        assertEquals("1.0.9.7", main().GetLocalResVersion());
    }

    @Test
    public void beforeInitRoleReportIs103AndTheOtherCallsSayNotInitialised() throws Exception {
        device.srv.failInit = true;
        device.start();
        // The activity's logoutCallback is wrapped so that each answer is recorded in heard and
        // still passed on to the game's own listener.
        SDKCallBackListener game = ReflectionHelpers.getField(main(), "logoutCallback");
        ReflectionHelpers.setField(main(), "logoutCallback", (SDKCallBackListener) (c, d) -> {
            rec.callBack(c, d);
            game.callBack(c, d);
        });
        // Before the consent no setting is stored yet: not initialised, as after a failed init.
        device.type("unity logoutAccount", "unity login", "unity loginSimple", "unity checkAge");
        JSONObject age = new JSONObject(new JSONObject(unity()).getString("data"));
        // Before the consent, checkAge still reaches Unity, with code 211 and the not-initialised
        // message.
        assertEquals("211 未初始化SDK！", age.getInt("code") + " " + age.getString("msg"));
        UnityPlayer.messages.clear();
        device.type("tap btn_right", "unity logoutAccount", "unity submitExtendData {\"type\":1}");
        SdkManager.defaultSDK().reportGameRole(main(), new GameRoleInfo(), rec);
        // Both logoutAccount calls, the one before the consent and the one after the failed init,
        // give 272. The direct role report gives 103, and submitExtendData adds nothing to heard.
        assertEquals("[272 未初始化SDK！, 272 未初始化SDK！, 103 SDK未初始化成功]", heard.toString());
        // After the clear nothing reached Unity, and no role report was posted.
        assertTrue(UnityPlayer.messages.isEmpty());
        assertNull(device.srv.last("/v2/user/role"));
    }

    @Test
    public void serverRefusalsReachTheGameWithTheServersMsg() throws Exception {
        device.start();
        device.type("tap btn_right", "unity checkAge"); // nobody logged in: the server refuses
        JSONObject d = new JSONObject(new JSONObject(unity()).getString("data"));
        // With nobody logged in, the server's refusal and its message reach Unity as code 262.
        assertEquals("262 登录已失效，请重新登录", d.getInt("code") + " " + d.getString("msg"));
        SdkManager.defaultSDK().reportGameRole(main(), new GameRoleInfo(), rec);
        device.settle();
        // The same refusal reaches a role-report listener as 232, carrying the server's message.
        assertEquals("[232 登录已失效，请重新登录]", heard.toString());
    }
}
