/*
 * Follows a pay from a Unity pay command through the order request, the pay page in SDKActivity's
 * PayWebView, and the result code the game's listener receives. start wraps MainActivity's
 * payCallback so every callback is recorded in heard before being passed on. pay spaces commands
 * far enough apart that the app's pay guard does not drop them. Tests check the order fields and
 * sign the server saw, the page URL, the codes 223, 222 and 221 with their messages and toasts,
 * and that MainActivity is back on top afterwards.
 */
package com.belnonor.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alvinex.mu712.MainActivity;
import com.belnonor.game.sdk.activity.SDKActivity;
import com.belnonor.game.sdk.view.pay.PayWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.DeviceConsole;

/** Job 4: Unity's pay -> the order (/v2/game/init) -> the pay page -> 223 / 222 / 221 -> the game's toast. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The %s is the money string; the other fields are fixed and reappear in the order request
     * that the first test checks.
     */
    static final String PAY = "unity pay {\"extInfo\":\"x1\",\"money\":\"%s\",\"productId\":\"p6\",\"productName\":\"60钻石\",\"productDesc\":\"d\","
            + "\"roleId\":\"r9\",\"roleLevel\":3,\"roleName\":\"阿九\",\"serverId\":\"s2\",\"serverName\":\"二服\",\"roleVip\":\"1\"}";
    final DeviceConsole device = new DeviceConsole();
    /**
     * Wall-clock time of the last pay sent; it starts at 0, so the first pay does not wait.
     */
    long lastPay;
    final List<String> heard = new ArrayList<>(); // what reaches the game's pay listener: "code msg"

    @After
    public void tearDown() {
        device.stop();
    }

    /** Starts the app and listens in on MainActivity's pay listener (its toasts still show). */
    void start() throws Exception {
        device.start();
        MainActivity main = (MainActivity) device.top();
        // Reflection swaps the private field for a lambda that records first and then delegates,
        // so heard keeps calls in the order the app made them.
        SDKCallBackListener game = ReflectionHelpers.getField(main, "payCallback");
        ReflectionHelpers.setField(main, "payCallback", (SDKCallBackListener) (c, d) -> {
            heard.add(c + " " + d);
            game.callBack(c, d);
        });
    }

    void login() throws Exception {
        device.type("unity login", "tap tv_loginRegister", "tap btn_joinGame", "tap trumpetLoginAdd",
                "type trumpetLoginInput r1", "tap trumpetLoginRegister", "tap itemUserTrumpetLogin");
    }

    /** Unity's pay of this amount, once the guard's 3 s (wall clock) since the last pay have passed. */
    void pay(String money) throws Exception {
        // Waits until 3.3 s after the previous pay, 300 ms beyond the guard; with the last pay at
        // t and now at t+1000, it sleeps 2300 ms.
        Thread.sleep(Math.max(0, lastPay + 3300 - System.currentTimeMillis()));
        lastPay = System.currentTimeMillis();
        device.type(String.format(PAY, money));
    }

    @Test
    public void paidOrderFromUnityReaches223WithTheOrderNumber() throws Exception {
        start();
        device.type("tap btn_right");
        login();
        pay("6.00");
        Map<String, String> p = device.srv.last("/v2/game/init");
        // The 6.00 string arrives as 6.0, so the app sends the parsed amount; product carries the
        // command's productName.
        assertEquals("6.0 s2 r9 x1 阿九 boRan 60钻石", String.join(" ", p.get("money"), p.get("serverId"), p.get("roleId"),
                p.get("extInfo"), p.get("roleName"), p.get("payWayCode"), p.get("product")));
        // Takes the first order number the server recorded, the only pay sent in this test.
        String order = device.srv.orders.keySet().iterator().next();
        assertTrue(device.top() instanceof SDKActivity);
        // The page URL carries the order number and the same parsed amount.
        assertEquals("http://pay.sdk-server.example/pay/page?orderNum=" + order + "&money=6.0", shadowOf(device.webView()).getLastLoadedUrl());
        assertTrue(device.webView() instanceof PayWebView);
        // Marking the order paid before the page reports back makes the result 223, with the order
        // number as its message.
        device.srv.markPaid(order);
        device.type("web", "follow 1");
        assertEquals(List.of("223 " + order), heard);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof MainActivity);
    }

    @Test
    public void guardAndThe222Checks() throws Exception {
        start();
        // Setting lastPay now makes the pay call below wait 3.3 s from these two raw commands,
        // clearing the guard they started.
        lastPay = System.currentTimeMillis();
        device.command(String.format(PAY, "6.00")); // consent not given yet: not initialised
        device.command(String.format(PAY, "6.00")); // within 3 s: dropped, no callback
        device.settle();
        // Only the first command reached the listener, refused as not initialised, with the
        // pay-failure toast.
        assertEquals(List.of("222 SDK未初始化成功"), heard);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        device.type("tap btn_right");
        // After consent but before login, the pay is refused with the not-logged-in 222.
        pay("6.00");
        login();
        ConnectivityManager cm = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next pay is refused before any order is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        pay("6.00");
        assertEquals(List.of("222 SDK未初始化成功", "222 玩家未登录", "222 网络不可用"), heard);
        // None of the three refusals sent an order or left MainActivity.
        assertTrue(device.srv.last("/v2/game/init") == null && device.top() instanceof MainActivity);
    }

    @Test
    public void orderSignAndServerAnswers() throws Exception {
        device.srv.signKey = "another-key"; // the server takes the app's sign as bad
        start();
        device.type("tap btn_right");
        login();
        pay("6.00");
        // The expected sign is the lowercase hex MD5 of money, roleId and serverId joined as query
        // pairs with the app's key appended; %032x keeps leading zeros that BigInteger would drop.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("money=6.0&roleId=r9&serverId=s2YOUR_SIGN_KEY".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), device.srv.last("/v2/game/init").get("sign"));
        // A rejected sign only shows a toast: the game hears nothing and stays on top.
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty() && device.top() instanceof MainActivity);
        // With the pay host failing, this pay ends in exactly one 222 callback, and the game is
        // back on top.
        device.srv.failHost("pay.sdk-server.example");
        pay("6.00");
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("222 ") && device.top() instanceof MainActivity);
    }

    @Test
    public void noAmountAsksForOneFirst() throws Exception {
        start();
        device.type("tap btn_right");
        login();
        // Money 0 makes the app ask for an amount before any page loads.
        pay("0");
        device.type("back"); // backing out of the amount entry cancels the pay
        assertEquals(List.of("221 支付已取消"), heard);
        assertTrue(device.top() instanceof MainActivity);
        pay("0");
        // Paying with the field empty keeps the dialog open over SDKActivity and shows the amount
        // toast.
        device.type("tap btn_pay");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && device.top() instanceof SDKActivity);
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        // A negative amount adds exactly one toast and leaves the dialog open.
        int n = ShadowToast.shownToastCount();
        device.type("type edit_money -3", "tap btn_pay");
        assertEquals(n + 1, ShadowToast.shownToastCount());
        assertTrue(d.isShowing());
        // A valid amount closes the dialog and loads the page with it; the only code heard is
        // still the earlier 221.
        device.type("type edit_money 12.5", "tap btn_pay");
        assertFalse(d.isShowing());
        assertTrue(shadowOf(device.webView()).getLastLoadedUrl().endsWith("&money=12.5"));
        assertEquals(1, heard.size());
    }

    @Test
    public void eachResultCodeReachesTheGame() throws Exception {
        start();
        device.type("tap btn_right");
        login();
        pay("6.00");
        device.type("web", "follow 1"); // the stand-in's page answers unpaid
        assertEquals(List.of("222 支付失败"), heard);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        pay("6.00");
        // Backing out of the page is a cancel, 221, with its own toast.
        device.type("back");
        assertEquals("221 支付已取消", heard.get(1));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        pay("6.00");
        ((PayWebView) device.webView()).close();
        // Closing the page view from code is a cancel too, reported once settle runs the queued
        // result.
        device.settle();
        assertEquals(List.of("222 支付失败", "221 支付已取消", "221 支付已取消"), heard);
        assertTrue(device.top() instanceof MainActivity);
    }
}
