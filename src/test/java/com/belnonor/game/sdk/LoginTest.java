/*
 * Drives the SDK's login flows end to end through a DeviceConsole, which types text commands at
 * the screen, and a server object whose recorded requests, users and codes the tests read back.
 * Each test calls start to seed the user bob, launch the app and accept consent. It then walks one
 * way in (visitor, phone, account, saved account or simple login) to the sub-account list and on
 * into the game. Along the way it checks the requests sent, the texts shown, the messages handed
 * to UnityPlayer and the toasts. The last tests move the floating button with hand-built touch
 * events and check where it and its menu end up.
 */
package com.belnonor.game.sdk;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnonor.game.common.code.impl.MD5Decode;
import com.belnonor.game.sdk.activity.SDKActivity;
import com.belnonor.game.sdk.data.LoginHistoryService;
import com.belnonor.game.sdk.util.UserCookies;
import com.belnonor.game.sdk.view.center.TrumpetLoginDialog;
import com.belnonor.game.sdk.view.center.UserClauseDialog;
import com.belnonor.game.sdk.view.user.KeFuDialog;
import com.belnonor.game.sdk.widget.floating.FloatingView;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.DeviceConsole;
import stubs.StandInServer;

/** Job 3 (every way in, the sub-account step) and job 9 (the floating button), typed at the console. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit builds a fresh instance for each test method, so every test gets its own console,
     * server and screens, and nothing carries over between tests.
     */
    final DeviceConsole device = new DeviceConsole();

    @After
    public void tearDown() {
        // Stopping here runs after every test, including failed ones, so a failing test never
        // leaves the device running for the next.
        device.stop();
    }

    // Started, consent given, with account bob/pass123 on the server.
    void start() throws Exception {
        // The server's users map is keyed by account name, as the tests read users back with
        // users.get of the account, so the key repeats u.name.
        StandInServer.User u = new StandInServer.User();
        u.id = "7";
        u.name = "bob";
        u.pwd = "pass123";
        device.srv.users.put("bob", u);
        device.start();
        // Accepting consent here matters because, until then, the SDK is not initialised;
        // guardAndThe222Checks shows a pay being refused for that reason.
        device.type("tap btn_right");
    }

    void enterSubAccount() throws Exception {
        // Adds a sub-account named ab from the list and enters it, the step that finishes a login
        // and hands it to the game; the name must pass the character check that rejects a space in
        // mistakesTheCodeChecksForAreToldAndGoNoFurther.
        device.type("tap trumpetLoginAdd", "type trumpetLoginInput ab", "tap trumpetLoginRegister", "tap itemUserTrumpetLogin");
    }

    boolean shown(String name) {
        try {
            // A null result or an IllegalArgumentException from find both count as not shown, so
            // tests can assert absence either way without a try block.
            return device.find(name, 0) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    String pwd(String path) {
        // Reads the userTemp field of the last request sent to path and decodes it with the same
        // authcode key, giving back the plain password; the request must exist, since last's
        // result is used directly.
        return new MD5Decode().authcodeDecode(device.srv.last(path).get("userTemp"), "YOUR_AUTH_KEY");
    }

    @Test
    public void visitorRegistersAutomaticallyAndJoinsToTheSubAccountList() throws Exception {
        start();
        // tv_loginRegister is the visitor button, and the automatic register request is already
        // sent before the player taps to join.
        device.type("unity login", "tap tv_loginRegister");
        assertNotNull(device.srv.last("/v2/register/auto"));
        device.type("tap btn_joinGame");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TrumpetLoginDialog);
        // The visitor name on the sub-account list and the account stored in UserCookies must be
        // the same string.
        assertTrue(device.text("trumpetLoginUsername").startsWith("visitor"));
        assertEquals(device.text("trumpetLoginUsername"), UserCookies.getInstance(device.app).getAccount());
    }

    @Test
    public void phoneRegisterWithCodeAndClause() throws Exception {
        start();
        // Sending the code first stores it in srv.codes for this number, from where the next step
        // types it back; the clause link then opens a UserClauseDialog on top of the form.
        device.type("unity login", "tap tv_loginPhone", "type edit_account 13800138000", "tap btn_sendVerifyCode", "tap tv_clause");
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserClauseDialog);
        // back closes the clause and leaves the phone form as it was; the checkbox is the clause
        // consent, without which register is refused.
        device.type("back", "type edit_verifyCode " + device.srv.codes.get("13800138000"), "type edit_password secret1", "check checkBox", "tap btn_register");
        assertEquals("13800138000", device.srv.last("/v2/register/auth_phone").get("phone"));
        // The password is sent encoded in userTemp rather than in plain form, so pwd decodes it
        // for the comparison.
        assertEquals("secret1", pwd("/v2/register/auth_phone"));
        assertEquals("13800138000", device.text("trumpetLoginUsername"));
    }

    @Test
    public void accountLoginThenSwitchAndLoginAgainFromTheHistoryList() throws Exception {
        start();
        device.type("unity login", "tap tv_loginUser", "type edit_account bob", "type edit_password pass123", "tap btn_login");
        assertEquals("bob", device.text("trumpetLoginUsername"));
        // Clearing the recorded requests makes last("/v2/login") below refer only to the login
        // made from the history list.
        device.srv.requests.clear();
        // Switch leaves the sub-account list; iv_history opens the saved accounts and item
        // ll_account 0 picks the first row, which fills in name and password.
        device.type("tap trumpetLoginSwitch", "tap tv_loginUser", "tap iv_history", "item ll_account 0");
        assertEquals("pass123", device.text("edit_password")); // kept encoded with the device id, read back
        device.type("tap btn_login");
        assertEquals("bob", device.srv.last("/v2/login").get("userName"));
        assertEquals("pass123", pwd("/v2/login"));
        assertEquals("bob", device.text("trumpetLoginUsername"));
        // Deleting the only saved row must empty both the list on screen and LoginHistoryService's
        // store.
        device.type("tap trumpetLoginSwitch", "tap tv_loginUser", "tap iv_history", "tap ll_delete");
        assertFalse(shown("ll_name"));
        assertTrue(new LoginHistoryService(device.app).getAll().isEmpty());
    }

    @Test
    public void nextLoginLogsTheSavedAccountInAfterThreeSecondsUnlessSwitched() throws Exception {
        start();
        device.type("unity login", "tap tv_loginUser", "type edit_account bob", "type edit_password pass123", "tap btn_login");
        // Entering a sub-account completes this login, which is what saves bob for the next one.
        enterSubAccount();
        device.srv.requests.clear();
        // A second login call now opens the saved-account screen naming bob instead of the login
        // menu.
        device.type("unity login");
        assertTrue(device.text("tv_loginAccount").contains("bob"));
        // Switching cancels the pending auto login: even after settle runs the queued work, no
        // /v2/login was sent and the menu with the visitor button is up.
        device.type("tap tv_switchAccount");
        device.settle();
        assertTrue(shown("tv_loginRegister"));
        assertNull(device.srv.last("/v2/login"));
        // Back and login again bring the saved-account screen back; left alone this time, settle
        // lets it send the login with the saved password and reach the sub-account list.
        device.type("back", "unity login");
        assertTrue(shown("tv_switchAccount"));
        device.settle();
        assertEquals("pass123", pwd("/v2/login"));
        assertEquals("bob", device.text("trumpetLoginUsername"));
        device.type("tap itemUserTrumpetLogin", "unity login");
        // garbled is set after the login call but before settle, which works because the automatic
        // request is only sent once settle runs the pending work.
        device.srv.garbled.add("/v2/login"); // an answer that is no JSON: the account login instead
        device.settle();
        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
        // A failed auto login falls back to the account form, whose edit_account field is now
        // shown.
        assertTrue(shown("edit_account"));
    }

    @Test
    public void loginSimpleOpensOnAccountLoginAndReportsToUnity() throws Exception {
        start();
        device.type("unity loginSimple");
        // loginSimple skips the menu: the visitor button never appears and the account form is up
        // at once.
        assertFalse(shown("tv_loginRegister"));
        device.type("type edit_account bob", "type edit_password pass123", "tap btn_login");
        enterSubAccount();
        // Each UnityPlayer message is an array whose index 2 holds the JSON payload; type 2 is the
        // login report that subAccountsListAddRenameAndEnterEndInCallbackLogin also checks.
        assertEquals(2, new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]).getInt("type"));
        assertTrue(shown("FloatingView"));
    }

    @Test
    public void subAccountsListAddRenameAndEnterEndInCallbackLogin() throws Exception {
        start();
        device.type("unity login", "tap tv_loginRegister", "tap btn_joinGame");
        // A fresh visitor has no sub-accounts, so the list's loading text reports that instead of
        // showing rows.
        assertEquals("没有相关小号", device.text("trumpetLoginLoading"));
        device.type("tap trumpetLoginAdd", "type trumpetLoginInput ab", "tap trumpetLoginRegister");
        // The typed name is sent to the server as remark.
        assertEquals("ab", device.srv.last("/v2/user/trumpet_add").get("remark"));
        // The pen icon opens an inline input; submitting sends trumpet_update, and the row then
        // shows the new remark.
        device.type("tap itemUserTrumpetPen", "type itemUserTrumpetInput cd", "tap itemUserTrumpetSubmit");
        assertEquals("cd", device.srv.last("/v2/user/trumpet_update").get("remark"));
        assertEquals("cd", device.text("itemUserTrumpetName"));
        device.type("tap itemUserTrumpetLogin");
        // The server record is found under the account UserCookies saved, and its first trumpet
        // entry is the one just added, whose trumpetToken the app must send when entering.
        JSONObject t = device.srv.users.get(UserCookies.getInstance(device.app).getAccount()).trumpets.get(0);
        assertEquals(t.getString("trumpetToken"), device.srv.last("/v2/user/trumpet_enter").get("mTrumpetToken"));
        JSONObject msg = new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
        assertEquals(2, msg.getInt("type"));
        // The game gets the sub-account's token, not the account's, with loginType 1, as a JSON
        // string nested under data.
        assertEquals("{\"token\":\"" + t.getString("token") + "\",\"loginType\":\"1\"}", msg.getString("data"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown("FloatingView"));
    }

    @Test
    public void bulletinTipsAndCustomerServiceShowAroundLoginAndTheirBoxesMuteThem() throws Exception {
        // Turns on the bulletin, a cancellable bind-tips box of type 2 with its own link, and
        // customer service, all before start.
        device.srv.bulletinUrl = "http://user.sdk-server.example/bulletin";
        device.srv.dialogTips = "{\"isCancelTips\":true,\"type\":2,\"msg\":\"bind it\",\"btnText\":\"Bind\",\"linkUrl\":\"http://user.sdk-server.example/bind\"}";
        device.srv.kfOpen = 1;
        start();
        device.type("unity login");
        // On login the bulletin page comes first.
        assertTrue(shown("wv_bulletinContent"));
        assertFalse(device.top() instanceof SDKActivity); // login waits for the bulletin
        // Checking cb_prompt before closing mutes the bulletin on later logins, which the end of
        // this test checks; only then is the account login reached.
        device.type("check cb_prompt", "tap view_closeHotSpot", "tap tv_loginUser", "type edit_account bob", "type edit_password pass123", "tap btn_login");
        assertEquals("bind it", device.text("tv_bindTips"));
        assertFalse(shown("trumpetLoginUsername")); // the sub-accounts wait for the tips
        // The tips button opens the linkUrl from dialogTips in SDKActivity's web view.
        device.type("tap btn_bindSub");
        assertEquals("http://user.sdk-server.example/bind", device.top().getIntent().getStringExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL));
        // Muting and closing the tips lets customer service show next, as a KeFuDialog.
        device.type("back", "check cb_prompt", "tap iv_close");
        assertTrue(ShadowDialog.getLatestDialog() instanceof KeFuDialog);
        device.type("tap bottomButton");
        // The bottom button opens the customer service page in SDKActivity.
        assertEquals("http://user.sdk-server.example/kefu", device.top().getIntent().getStringExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL));
        // Closing customer service finally lets the sub-account list through; entering a
        // sub-account saves the account for the next login.
        device.type("back", "tap closeButton");
        enterSubAccount();
        // With both boxes checked, the next login shows neither bulletin nor tips, and after
        // settle the saved account reaches the sub-account list directly.
        device.type("unity login");
        assertFalse(shown("wv_bulletinContent"));
        device.settle(); // the saved account logs in
        assertFalse(shown("tv_bindTips"));
        assertEquals("bob", device.text("trumpetLoginUsername"));
    }

    @Test
    public void floatingButtonMenuOpensItsLinksAndHidesWhileTheGameIsPaused() throws Exception {
        start();
        device.type("unity login", "tap tv_loginRegister", "tap btn_joinGame");
        enterSubAccount();
        // Tapping the button opens its menu, whose rows share the view name ll_tvName and are told
        // apart by index.
        device.type("tap FloatingView");
        assertEquals("用户中心", device.text("ll_tvName"));
        assertEquals("客服", ((TextView) device.find("ll_tvName", 1)).getText());
        // Row 1 starts SDKActivity with the customer-service page and KEY_POSITION 4, and the
        // floating button is hidden while that activity is on top.
        device.type("tap ll_itemContainer 1");
        assertEquals(4, device.top().getIntent().getIntExtra("KEY_POSITION", 0));
        assertEquals("http://user.sdk-server.example/kefu", device.top().getIntent().getStringExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL));
        assertFalse(shown("FloatingView"));
        device.type("back");
        // After back the button is visible again and sits in the content view of the first
        // activity in stack, whose references get() unwraps.
        assertSame(device.stack.get(0).get().findViewById(android.R.id.content), device.find("FloatingView", 0).getParent());
    }

    // A finger at (x, y) on the screen, as the view it lands on sees it.
    static MotionEvent finger(View v, long down, int action, float x, float y) {
        // Shifts the event by the view's screen position so dispatchTouchEvent sees view-local
        // coordinates, as a real touch arrives; for a view at screen (30, 200) and a finger at
        // (50, 220), the event is at (20, 20). Move and up are stamped 100 ms after down.
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        MotionEvent e = MotionEvent.obtain(down, down + (action == MotionEvent.ACTION_DOWN ? 0 : 100), action, x, y, 0);
        e.offsetLocation(-at[0], -at[1]);
        return e;
    }

    @Test
    public void floatingButtonDraggedRightSnapsThereAndOpensItsMenuLeftward() throws Exception {
        start();
        device.type("unity login", "tap tv_loginRegister", "tap btn_joinGame");
        enterSubAccount();
        FloatingView b = (FloatingView) device.find("FloatingView", 0);
        int[] at = new int[2];
        b.getLocationOnScreen(at);
        // width is the parent's width, and y stays 20 px below the button's top, so the drag is
        // horizontal.
        int width = ((View) b.getParent()).getWidth(), y = at[1] + 20;
        long t = SystemClock.uptimeMillis();
        // Down inside the button, then move and up 40 px short of the right edge, makes a drag
        // rather than a tap.
        b.dispatchTouchEvent(finger(b, t, MotionEvent.ACTION_DOWN, at[0] + 20, y));
        b.dispatchTouchEvent(finger(b, t, MotionEvent.ACTION_MOVE, width - 40, y));
        b.dispatchTouchEvent(finger(b, t, MotionEvent.ACTION_UP, width - 40, y));
        device.settle();
        // Once settled, the button has snapped flush right: its left margin is the parent width
        // minus the icon size, for example 1080 - 120 = 960.
        assertEquals(width - b.getIconSize(), ((FrameLayout.LayoutParams) b.getLayoutParams()).leftMargin);
        b.getLocationOnScreen(at);
        t = SystemClock.uptimeMillis();
        // Down and up at the same point, 25 px into the button at its new place, is a tap, which
        // opens the menu.
        b.dispatchTouchEvent(finger(b, t, MotionEvent.ACTION_DOWN, at[0] + 25, at[1] + 25));
        b.dispatchTouchEvent(finger(b, t, MotionEvent.ACTION_UP, at[0] + 25, at[1] + 25));
        device.settle();
        View menu = device.find("ll_tvName", 0).getRootView();
        int[] m = new int[2];
        menu.getLocationOnScreen(m);
        // The menu's root view is found from one of its rows, and its right end is compared with
        // the button's right end; with the button at 960 and an icon of 120, the menu ends at
        // 1079.
        assertEquals(at[0] + b.getIconSize() - 1, m[0] + menu.getWidth()); // ends 1 dp inside the button's right edge
    }

    @Test
    public void mistakesTheCodeChecksForAreToldAndGoNoFurther() throws Exception {
        start();
        // The app's check rejects this number with a toast before any get_phone request is sent.
        device.type("unity login", "tap tv_loginPhone", "type edit_account 23800138000", "tap btn_sendVerifyCode");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(device.srv.last("/v2/register/get_phone"));
        // Register with the code field still empty is refused with a toast.
        device.type("type edit_account 13800138000", "tap btn_sendVerifyCode", "type edit_password secret1", "tap btn_register");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // With the code filled in but the clause box unchecked, it is still refused, so auth_phone
        // has never been sent.
        device.type("type edit_verifyCode " + device.srv.codes.get("13800138000"), "tap btn_register");
        assertEquals("请先确认同意使用条款和政策", ShadowToast.getTextOfLatestToast());
        assertNull(device.srv.last("/v2/register/auth_phone"));
        // After the now-allowed register, a sub-account name containing a space is refused before
        // any request.
        device.type("check checkBox", "tap btn_register", "tap trumpetLoginAdd", "type trumpetLoginInput a b", "tap trumpetLoginRegister");
        assertEquals("小号只能由字母、数字、汉字组成", ShadowToast.getTextOfLatestToast());
        // Renaming follows the same rule: the same toast, and no trumpet_update is sent.
        device.type("type trumpetLoginInput ab", "tap trumpetLoginRegister", "tap itemUserTrumpetPen", "type itemUserTrumpetInput c d", "tap itemUserTrumpetSubmit");
        assertEquals("小号只能由字母、数字、汉字组成", ShadowToast.getTextOfLatestToast());
        assertNull(device.srv.last("/v2/user/trumpet_update"));
        // Nine entries added straight to the server record, on top of the one added above, make
        // ten, the number the later toast and size check rely on.
        for (int i = 0; i < 9; i++) device.srv.users.get("13800138000").trumpets.add(new JSONObject().put("trumpetToken", "t" + i).put("remark", "r" + i));
        // A wrong password is refused with a toast, and the sub-account list does not open.
        device.type("tap trumpetLoginSwitch", "tap tv_loginUser", "type edit_account 13800138000", "type edit_password wrong1", "tap btn_login");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(shown("trumpetLoginUsername"));
        // With ten already there, add is refused before the input box appears, and the server
        // still holds ten.
        device.type("type edit_password secret1", "tap btn_login", "tap trumpetLoginAdd");
        assertEquals("小号数量已达10个，无法继续创建", ShadowToast.getTextOfLatestToast());
        assertFalse(shown("trumpetLoginInput"));
        assertEquals(10, device.srv.users.get("13800138000").trumpets.size());
    }
}
