/*
 * Exercises SDKActivity's web page and the SDK's dialogs and views one at a time. These cover the
 * bind link, the update and floating prompts, the bulletin and clause pages, the init notice,
 * account register, and phone and identity binding. Some tests reach a screen by typing through
 * the login menu; others build a view directly and show it with show, in an SdkDialog. Results
 * come from the server object's recorded requests and state, the clicks list that listener lambdas
 * fill, toasts, and Robolectric shadows of web views and activities.
 */
package com.belnonor.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.activity.SDKActivity;
import com.belnonor.game.sdk.data.LoginDataContainer;
import com.belnonor.game.sdk.view.InitView;
import com.belnonor.game.sdk.view.XiaomiNotifyView;
import com.belnonor.game.sdk.view.center.*;
import com.belnonor.game.sdk.widget.SdkDialog;
import com.belnonor.game.sdk.widget.WaitingDialog;
import com.belnonor.game.sdk.widget.floating.FloatingDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.DeviceConsole;
import stubs.StandInServer;

/** Jobs 12 and 13: the web page activity and the SDK's other screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    final DeviceConsole device = new DeviceConsole();
    /**
     * Filled in order by listener lambdas (clicks::add) with the codes the views and dialogs
     * report.
     */
    final List<Integer> clicks = new ArrayList<>();

    @After
    public void tearDown() {
        device.stop();
    }

    // Shows a view in a dialog as the SDK's screens are shown.
    Dialog show(View v) {
        // The style id is resolved by name through UtilResources at run time.
        SdkDialog d = new SdkDialog(device.top(), UtilResources.getStyleId("ll_dialog_login"));
        d.setContentView(v);
        d.show();
        return d;
    }

    // Started and logged in as a visitor; the sub-account list is up.
    void visitor() throws Exception {
        device.start();
        // Consent, login, visitor register and join leave a user token in LoginDataContainer,
        // which the bind views need.
        device.type("tap btn_right", "unity login", "tap tv_loginRegister", "tap btn_joinGame");
    }

    @Test
    public void bindLinkOpensCommonWebViewThatKeepsLinksAndReturnsThePickedFile() throws Exception {
        device.start();
        // tv_bindPhone on the screen after visitor register opens bindPhoneUrl in SDKActivity.
        device.type("tap btn_right", "unity login", "tap tv_loginRegister", "tap tv_bindPhone");
        assertTrue(device.top() instanceof SDKActivity);
        WebView wv = device.webView();
        assertEquals(device.srv.bindPhoneUrl, shadowOf(wv).getLastLoadedUrl());
        // false means the web view loads other links itself rather than handing them elsewhere.
        assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://user.sdk-server.example/other"));
        // The page's file input, as the web engine reports it; the engine parses the picker's result.
        ClassLoader cl = getClass().getClassLoader();
        // Whatever method is called, this Statics answers RESULT_OK with an array holding the
        // result intent's data Uri, and anything else with null.
        Object statics = Proxy.newProxyInstance(cl, new Class<?>[]{WebViewFactoryProvider.Statics.class},
                (p, m, a) -> (int) a[0] == Activity.RESULT_OK ? new Uri[]{((Intent) a[1]).getData()} : null);
        // Installs a provider whose every method returns that Statics, so anything that asks the
        // framework's web view factory for its Statics gets the proxy.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance",
                Proxy.newProxyInstance(cl, new Class<?>[]{WebViewFactoryProvider.class}, (p, m, a) -> statics));
        // A one-slot array lets the callback lambda store what it receives.
        Uri[][] got = new Uri[1][];
        // true means the client took the request and will answer the callback later.
        assertTrue(shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, v -> got[0] = v, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        }));
        // The client started the chooser intent for a result; giving the activity an OK result
        // with a content Uri sends that Uri back through the callback.
        Intent pick = shadowOf(device.top()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(device.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/1")}, got[0]);
    }

    @Test
    public void updateAndFloatingPromptsCloseOnlyAsAllowed() throws Exception {
        device.start();
        device.type("tap btn_right");
        String apk = "http://dl.sdk-server.example/game.apk";
        // Runs once as an optional update and once as a forced one.
        for (boolean force : new boolean[]{false, true}) {
            GameUpdateDialog d = new GameUpdateDialog(device.top(), apk, force);
            d.show();
            device.settle();
            // The submit button opens the apk link with ACTION_VIEW in either mode.
            device.command("tap gameUpdateSubmit");
            Intent i = shadowOf(device.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + apk, i.getAction() + i.getDataString());
            // Back closes the optional dialog but not the forced one.
            device.type("back");
            assertEquals(force, d.isShowing());
            d.show();
            device.settle();
            // A touch at negative coordinates lands outside the window; down and up there likewise
            // close only the optional dialog.
            d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50, -50, 0)); // a finger beside the dialog
            d.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, -50, -50, 0));
            assertEquals(force, d.isShowing());
            // Dismissing resets the dialog for the next round, whatever its state.
            d.dismiss();
        }
        FloatingDialog f = new FloatingDialog(device.top(), clicks::add);
        f.show();
        device.type("tap btn_cancel", "tap btn_setting", "back");
        // The floating prompt reports cancel and then commit, and back leaves it showing.
        assertEquals(List.of(FloatingDialog.FLOATING_SETTING_TYPE_CANCEL, FloatingDialog.FLOATING_SETTING_TYPE_COMMIT), clicks);
        assertTrue(f.isShowing());
    }

    @Test
    public void bulletinAndUserClauseShowTheirPagesUntilClosed() throws Exception {
        device.start();
        device.type("tap btn_right", "unity login", "tap tv_loginPhone", "tap tv_clause");
        WebView wv = device.webView();
        // The clause link loads its page in a web view.
        assertEquals("http://user.sdk-server.example/clause", shadowOf(wv).getLastLoadedUrl());
        device.type("tap tv_close");
        // Closing destroys that web view and hides the UserClauseDialog.
        assertTrue(shadowOf(wv).wasDestroyCalled());
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserClauseDialog && !ShadowDialog.getLatestDialog().isShowing());
        GameBulletinDialog b = new GameBulletinDialog(device.top(), "http://user.sdk-server.example/bulletin");
        b.show();
        // A bulletin dialog built directly loads its own page in a new web view, which br_cancel
        // destroys while dismissing the dialog.
        assertEquals("http://user.sdk-server.example/bulletin", shadowOf(wv = device.webView()).getLastLoadedUrl());
        device.type("tap br_cancel");
        assertTrue(shadowOf(wv).wasDestroyCalled());
        assertFalse(b.isShowing());
    }

    @Test
    public void xiaomiNoticeCloseFinishesTheInit() throws Exception {
        // Makes the init answer fail, so InitView reports failure.
        device.srv.failInit = true;
        device.start();
        device.type("tap btn_right");
        Activity a = device.top();
        boolean[] done = {false};
        SdkDialog splash = new SdkDialog(a, UtilResources.getStyleId("ll_full_screen_dialog"));
        // Built by hand around the splash dialog, with a callback that flips done when init
        // finishes.
        InitView init = new InitView(a, splash, SdkManager.defaultSDK().getBoRanSdkSetting(), () -> done[0] = true);
        splash.setContentView(init.getMainView());
        splash.show();
        SdkDialog notice = new SdkDialog(a, UtilResources.getStyleId("ll_dialog_login"));
        // The notice view is given the InitView, so closing it can end the init.
        notice.setContentView(new XiaomiNotifyView(a, notice, init).getMainView());
        notice.show();
        device.settle();
        // After settle the init has failed, yet the splash stays up and UnityPlayer has had no
        // message.
        assertTrue(init.isInitFail() && splash.isShowing() && UnityPlayer.messages.isEmpty());
        // Closing the notice dismisses both dialogs, runs the callback and sends type 1 with empty
        // data.
        device.type("tap ll_notify_close");
        assertFalse(notice.isShowing() || splash.isShowing());
        assertTrue(done[0]);
        assertEquals("{\"type\":1,\"data\":\"\"}", UnityPlayer.messages.get(0)[2]);
    }

    @Test
    public void userNameRegisterLogsTheNewAccountIn() throws Exception {
        device.start();
        device.type("tap btn_right", "unity login", "tap tv_loginUser", "tap tv_register");
        // tv_register switches the title to the register form, and iv_back returns to the login
        // title.
        assertEquals("账号注册", device.text("tv_LoginMainTitle"));
        device.type("tap iv_back");
        assertEquals("账号登录", device.text("tv_LoginMainTitle"));
        device.type("tap tv_register", "type edit_account alice", "type edit_password secret1");
        // command sends the tap alone, so the waiting dialog with its padded text can be seen
        // before settle finishes the request and hides it.
        device.command("tap btn_register");
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof WaitingDialog && wait.isShowing() && device.find("\"    正在注册    \"", 0) != null);
        device.settle();
        assertFalse(wait.isShowing());
        // The server's record for alice holds the typed password.
        assertEquals("secret1", device.srv.users.get("alice").pwd);
        // A new account goes straight to the sub-account list in SDKActivity.
        assertEquals("alice", device.text("trumpetLoginUsername"));
        assertTrue(device.top() instanceof SDKActivity);
    }

    @Test
    public void userNameRegisterRejectsEmptyFieldsAndATakenName() throws Exception {
        // An empty User under bob is enough to make the name taken.
        device.srv.users.put("bob", new StandInServer.User());
        device.start();
        // With no password, the check fails before any register request.
        device.type("tap btn_right", "unity login", "tap tv_loginUser", "tap tv_register", "type edit_account bob", "tap btn_register");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertNull(device.srv.last("/v2/register/account"));
        // With a password, the server's taken-name answer is shown as a toast and the register
        // screen stays.
        device.type("type edit_password secret1", "tap btn_register");
        assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
        assertEquals("账号注册", device.text("tv_LoginMainTitle"));
    }

    @Test
    public void bindPhoneTipsAndBindPhoneWithTheSmsCode() throws Exception {
        visitor();
        // The token from the visitor login, which both bind views are given.
        String token = LoginDataContainer.getInstance().getUserToken();
        Dialog tips = show(new BindPhoneTipsView(device.top(), device.srv.bindPhoneUrl, clicks::add));
        // The tips view reports bind and then cancel to its listener.
        device.type("tap btn_bind", "tap btn_cancel");
        assertEquals(List.of(BindPhoneTipsView.BIND_PHONE, BindPhoneTipsView.BIND_CANCEL), clicks);
        tips.dismiss();
        clicks.clear();
        show(new BindPhoneView(device.top(), token, clicks::add));
        View send = device.find("btn_sendVerifyCode", 0);
        // Ten digits leave the send button disabled; the eleven-digit number below enables it.
        device.type("type edit_account 1380013800");
        assertFalse(send.isEnabled());
        device.type("type edit_account 13800138000", "tap btn_sendVerifyCode");
        // The code request carries the user token, and the button turns into a countdown that
        // stays disabled.
        assertEquals(token, device.srv.last("/user/bind_phone/get_code").get("userToken"));
        assertTrue(device.text("btn_sendVerifyCode").endsWith("秒后重试") && !send.isEnabled());
        // A wrong code gets a toast and no confirm click.
        device.type("type edit_verifyCode 0000", "tap btn_confirm");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The right code binds the phone to that token on the server and reports confirm;
        // br_cancel then reports cancel.
        device.type("type edit_verifyCode " + device.srv.codes.get("13800138000"), "tap btn_confirm", "tap br_cancel");
        assertEquals(List.of(BindPhoneView.BIND_CONFIRM, BindPhoneView.BIND_CANCEL), clicks);
        assertEquals("13800138000", device.srv.tokens.get(token).phone);
        // After 60 s of main-looper time the countdown has ended, re-enabling the button with its
        // original string resource.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals(device.app.getString(UtilResources.getStringId("br_send_phone_verify")), device.text("btn_sendVerifyCode"));
    }

    @Test
    public void bindIdentifyConfirmsWithTheServerOrShowsWhy() throws Exception {
        visitor();
        show(new BindIdentifyView(device.top(), LoginDataContainer.getInstance().getUserToken(), clicks::add));
        // The app's check rejects this ID number with a toast, and no click is reported.
        device.type("type edit_realName 张三", "type edit_certificationNumber 110101199013011234", "tap btn_confirm");
        assertEquals("身份证号码无效", ShadowToast.getTextOfLatestToast());
        assertTrue(clicks.isEmpty());
        device.type("type edit_certificationNumber 110101199001011234", "tap btn_confirm", "tap br_cancel");
        assertEquals(List.of(BindIdentifyView.BIND_CONFIRM, BindIdentifyView.BIND_CANCEL), clicks);
        // The accepted form sent the real name to bind_identify.
        assertEquals("张三", device.srv.last("/user/bind_identify").get("realName"));
    }

    @Test
    public void bindIdentifyHasNoCancelWhenTheInitForcesIt() throws Exception {
        // With forceIdentify set, the view hides its cancel button; a null token is enough for
        // this layout check.
        device.srv.forceIdentify = true;
        device.start();
        device.type("tap btn_right");
        show(new BindIdentifyView(device.top(), null, clicks::add));
        assertEquals(View.GONE, device.find("BindIdentifyView", 0).findViewById(UtilResources.getId("br_cancel")).getVisibility());
    }
}
