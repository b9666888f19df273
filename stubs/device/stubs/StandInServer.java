// Stand-in for the SDK's servers (sign-in and billing: plain stand-in), the hot-update config host
// (Version.json) and the web pages the app opens: one HTTP server on 127.0.0.1 that the JVM proxy
// settings (http.proxyHost/http.proxyPort) route every .example host to, and, for https, a proxy port
// (https.proxyHost/https.proxyPort) that ends TLS with a certificate of its own, made for the run and
// trusted by the device, and hands the request on to that server. State lives in memory.
package stubs;

import com.belnonor.game.common.code.impl.MD5Decode;
import com.belnonor.game.common.code.impl.MD5Encode;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers requests on one loopback HttpServer, and also https requests sent to a second loopback
 * port, which replies "Connection established", ends TLS with a certificate made once by keytool
 * and carries the bytes on to that server; all accounts, tokens, SMS codes and orders live in
 * memory. handle records each request in requests, then answers 500 for hosts given to failHost, a
 * plain page for paths in garbled, versionJson for Version.json paths, a pay page, a title page
 * for other GETs, and otherwise JSON from answer, or {} with 404 for paths answer does not know.
 * start replaces the default HttpsURLConnection socket factory with one that trusts that
 * certificate and stop puts the earlier one back, so start must run before stop. busy() stays true
 * while an exchange or tunnel is open, so tests can wait until answers finish.
 */
public class StandInServer {
    static final String USER = "http://user.sdk-server.example", PAY = "http://pay.sdk-server.example";

    /** One request as it arrived: host, path and its query and form parameters. */
    public static class Req {
        public final String host, path;
        public final Map<String, String> params;

        Req(String host, String path, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.params = params;
        }

        public String toString() {
            return host + path + " " + params;
        }
    }

    /** An account; trumpets are its sub-accounts {trumpetToken, remark, openId, token}. */
    public static class User {
        public String id, name, pwd, phone, realName, identify;
        public int age;
        public final List<JSONObject> trumpets = new ArrayList<>();
    }

    public final List<Req> requests = new CopyOnWriteArrayList<>();
    public final Map<String, User> users = new ConcurrentHashMap<>();   // by user name
    public final Map<String, User> tokens = new ConcurrentHashMap<>();  // by userToken
    public final Map<String, String> codes = new ConcurrentHashMap<>(); // phone -> last SMS code
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>(); // orderNum -> posted
    private final Set<String> paid = ConcurrentHashMap.newKeySet(), failHosts = ConcurrentHashMap.newKeySet();

    // What tests may change in the answers.
    public volatile boolean failInit, forceIdentify;
    public final Set<String> garbled = ConcurrentHashMap.newKeySet(); // paths answered 200 with a page, not JSON
    public volatile int kfOpen;
    public volatile String bulletinUrl = "", dialogTips /* JSON object text */, ageType /* null: from the identity */;
    public volatile String bindPhoneUrl = USER + "/bind/phone";
    public volatile String signKey = "YOUR_SIGN_KEY"; // the billing server's key for the order sign
    public volatile String versionJson = "{\"ServerResVersion\":\"1.0.2\",\"ResUpdateUrl\":\"http://res.config-one.example/res/\","
            + "\"CommonResUpdateUrl\":\"http://res.config-one.example/common/\",\"Build\":\"7\",\"Env\":\"test\",\"GameType\":\"1\","
            + "\"VersionConfig\":\"default\",\"ExternalNet\":1,\"ChannelID\":\"1001\",\"GameID\":\"102\"}";

    private HttpServer server;
    private ServerSocket tls;
    private SSLSocketFactory deviceTls; // the device's own, given back at stop
    private final AtomicInteger busy = new AtomicInteger();
    private int seq = 1000;

    public StandInServer start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        startTls();
        return this;
    }

    public void stop() {
        server.stop(0);
        try {
            tls.close();
        } catch (IOException ignored) {
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(deviceTls);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The proxy port for https. */
    public int tlsPort() {
        return tls.getLocalPort();
    }

    private static SSLContext hostTls, deviceTrust; // made once per JVM by makeTls

    // A certificate for the https hosts, made by keytool once per JVM; the device trusts it while a server runs.
    private static synchronized void makeTls() throws Exception {
        if (hostTls != null) return;
        File f = File.createTempFile("stand-in", ".p12");
        f.delete();
        Process k = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "stand-in",
                "-dname", "CN=stand-in", "-ext", "SAN=dns:client-conf.config-one.example,dns:client-conf.config-two.example", "-validity", "2",
                "-storepass", "stand-in", "-keystore", f.getPath()).redirectErrorStream(true).start();
        k.getInputStream().readAllBytes();
        k.waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12"), trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) {
            keys.load(in, "stand-in".toCharArray());
        }
        f.delete();
        trust.load(null, null);
        trust.setCertificateEntry("stand-in", keys.getCertificate("stand-in"));
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(keys, "stand-in".toCharArray());
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tm.init(trust);
        SSLContext host = SSLContext.getInstance("TLS"), device = SSLContext.getInstance("TLS");
        host.init(km.getKeyManagers(), null, null);
        device.init(null, tm.getTrustManagers(), null);
        hostTls = host;
        deviceTrust = device;
    }

    private void startTls() throws Exception {
        makeTls();
        deviceTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(deviceTrust.getSocketFactory());
        tls = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            for (ServerSocket ss = tls; !ss.isClosed(); ) {
                try {
                    Socket s = ss.accept();
                    busy.incrementAndGet();
                    new Thread(() -> tunnel(s, hostTls.getSocketFactory())).start();
                } catch (IOException ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    // Answers CONNECT, ends TLS and carries the bytes both ways to the HTTP server until one side closes.
    private void tunnel(Socket s, SSLSocketFactory host) {
        try (Socket c = s; Socket plain = new Socket(InetAddress.getLoopbackAddress(), port())) {
            InputStream in = c.getInputStream();
            for (int n = 0, b = 0; n < 4; n = b == '\r' || b == '\n' ? n + 1 : 0) if ((b = in.read()) < 0) return; // to the blank line
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket t = (SSLSocket) host.createSocket(c, null, c.getPort(), true);
            t.setUseClientMode(false);
            Thread back = new Thread(() -> pipe(plain, t, c));
            back.start();
            pipe(t, plain, c);
            back.join();
        } catch (Exception ignored) {
        } finally {
            busy.decrementAndGet();
        }
    }

    private static void pipe(Socket from, Socket to, Socket raw) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        }
        for (Socket x : new Socket[]{from, to, raw}) {
            try {
                x.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** True while a request is being answered. */
    public boolean busy() {
        return busy.get() > 0;
    }

    /** Makes every request to this host answer 500. */
    public void failHost(String host) {
        failHosts.add(host);
    }

    /** Only tests call this: the order's pay page then links to status=paid. */
    public void markPaid(String orderNum) {
        paid.add(orderNum);
    }

    /** The parameters of the last request to this path, or null. */
    public Map<String, String> last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) if (requests.get(i).path.equals(path)) return requests.get(i).params;
        return null;
    }

    private void handle(HttpExchange ex) {
        busy.incrementAndGet();
        try {
            URI u = ex.getRequestURI();
            String host = u.getHost() != null ? u.getHost() : ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
            String path = u.getPath(), type = "text/html; charset=utf-8", body;
            Map<String, String> p = new LinkedHashMap<>();
            parse(u.getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            requests.add(new Req(host, path, p));
            int code = 200;
            if (failHosts.contains(host)) {
                code = 500;
                body = "error";
            } else if (garbled.contains(path)) {
                body = "<html><body>busy</body></html>";
            } else if (path.endsWith("Version.json")) {
                type = "application/json";
                body = versionJson;
            } else if (path.equals("/pay/page")) {
                String n = p.get("orderNum");
                body = "<html><body><p>订单 " + n + " 金额 " + p.get("money") + "</p>"
                        + (orders.containsKey(n) ? "<a href=\"sdkpay://result?status=" + (paid.contains(n) ? "paid" : "failed") + "&orderNum=" + n + "\">支付</a>" : "") + "</body></html>";
            } else if (ex.getRequestMethod().equals("GET")) {
                body = "<html><body><h3>" + host + path + "</h3></body></html>";
            } else {
                JSONObject o = answer(path, p);
                type = "application/json; charset=utf-8";
                body = o == null ? "{}" : o.toString();
                if (o == null) code = 404;
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, b.length);
            ex.getResponseBody().write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
            busy.decrementAndGet();
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> p) throws Exception {
        User u = tokens.get(String.valueOf(p.get("userToken")));
        String name = String.valueOf(p.get("userName")), phone = String.valueOf(p.get("phone")), pwd = new MD5Decode().authcodeDecode(String.valueOf(p.get("userTemp")), "YOUR_AUTH_KEY");
        if (u == null && path.matches("/(v2/)?user/.*")) return fail("登录已失效，请重新登录");
        switch (path) {
            case "/init":
                if (failInit) return fail("初始化失败");
                return ok().put("gameName", "测试游戏").put("loginMode", 1).put("floatingMode", 1).put("splash_p", "").put("splash_h", "")
                        .put("forgotPwdUrl", USER + "/password").put("loginFbTips", "").put("bulletinUrl", bulletinUrl).put("sdkTitle", "游戏中心")
                        .put("userClauseUrl", USER + "/clause").put("simulatorRegister", "0").put("identifyClose", forceIdentify ? "1" : "0")
                        .put("appid", p.get("appId")).put("appname", "测试游戏").put("gameId", "102").put("kf_open", kfOpen)
                        .put("kf_title", "客服").put("kf_content", "遇到问题请联系客服").put("kf_qr", "").put("kf_url", USER + "/kefu").put("kf_button", "联系客服");
            case "/v2/login":
                u = users.get(name);
                return u == null || !u.pwd.equals(pwd) ? fail("账号或密码错误") : login(u, "YOUR_AUTH_KEY");
            case "/v2/register/auto":
                return login(add("visitor" + (seq + 1), String.valueOf(100000 + new Random().nextInt(900000))), "YOUR_AUTH_KEY").put("bindPhoneUrl", bindPhoneUrl);
            case "/v2/register/account":
                return users.containsKey(name) ? fail("账号已存在") : login(add(name, pwd), "YOUR_AUTH_KEY");
            case "/v2/register/get_phone":
            case "/user/bind_phone/get_code":
                String c = String.valueOf(1000 + new Random().nextInt(9000));
                codes.put(phone, c);
                System.out.println("SMS " + phone + ": code " + c);
                return ok();
            case "/v2/register/auth_phone":
            case "/user/bind_phone/auth":
                if (!String.valueOf(p.get("phoneCode")).equals(codes.get(phone))) return fail("验证码错误");
                codes.remove(phone);
                if (path.startsWith("/user/")) {
                    u.phone = phone;
                    return ok();
                }
                if (users.containsKey(phone)) return fail("该手机号已注册");
                (u = add(phone, pwd)).phone = phone;
                return login(u, "YOUR_AUTH_KEY");
            case "/v2/platform/login":
                u = users.get(name = String.valueOf(p.get("openId")));
                if (u == null) u = add(name, String.valueOf(new Random().nextInt(1000000)));
                if (u.trumpets.isEmpty()) trumpet(u, "小号1");
                return login(u, "YOUR_AUTHCODE_KEY").put("trumpetData", u.trumpets.get(0).toString());
            case "/v2/user/trumpet_list":
                return ok().put("data", new JSONArray(u.trumpets));
            case "/v2/user/trumpet_add":
                return ok().put("data", trumpet(u, p.get("remark")));
            case "/v2/user/trumpet_update":
            case "/v2/user/trumpet_enter":
                for (JSONObject t : u.trumpets) {
                    if (!t.getString("trumpetToken").equals(p.get("mTrumpetToken"))) continue;
                    if (path.endsWith("update")) t.put("remark", p.get("remark"));
                    return ok().put("data", t);
                }
                return fail("小号不存在");
            case "/user/bind_identify":
                try {
                    u.age = Period.between(LocalDate.parse(p.get("identify").substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
                } catch (Exception e) {
                    return fail("身份证号码无效");
                }
                u.realName = p.get("realName");
                u.identify = p.get("identify");
                return ok().put("age", u.age);
            case "/user/check/age_type":
                return ok().put("ageType", ageType != null ? ageType : Utils.formatAgeMsg(u.identify == null ? 0 : u.age));
            case "/v2/user/role":
                return ok();
            case "/v2/game/init":
                Map<String, String> m = new TreeMap<>();
                for (String k : new String[]{"money", "serverId", "roleId"}) m.put(k, p.get(k));
                if (!SdkUrl.getSign(m, signKey).equals(p.get("sign"))) return fail("签名错误");
                String n = "SO" + ++seq;
                orders.put(n, p);
                return ok().put("payMode", 1).put("payUrl", PAY + "/pay/page?orderNum=" + n)
                        .put("orderInfo", new JSONObject().put("orderNum", n).put("orderMoney", p.get("money")));
        }
        return null;
    }

    private User add(String name, String pwd) {
        User u = new User();
        u.id = String.valueOf(++seq);
        u.name = name;
        u.pwd = pwd;
        users.put(name, u);
        return u;
    }

    private JSONObject trumpet(User u, String remark) throws Exception {
        JSONObject t = new JSONObject().put("trumpetToken", "tt" + ++seq).put("remark", remark).put("openId", u.id + "_" + seq).put("token", "gt" + seq);
        u.trumpets.add(0, t);
        return t;
    }

    private JSONObject login(User u, String key) throws Exception {
        String t = "ut" + ++seq + new Random().nextInt(100000);
        tokens.put(t, u);
        JSONObject o = ok().put("userId", u.id).put("account", u.name).put("gameName", "测试游戏")
                .put("gameToken", new MD5Encode().authEncode(u.pwd, key)).put("isBindPhone", u.phone != null).put("userToken", t)
                .put("webViewUrl", USER + "/center").put("payWebViewUrl", PAY + "/center")
                .put("aliPayNotifyUrl", PAY + "/notify/ali").put("aliPayCoinNotifyUrl", PAY + "/notify/ali_coin")
                .put("floatingItems", new JSONArray().put(new JSONObject().put("name", "用户中心").put("icon", "").put("linkUrl", USER + "/center").put("newMsg", false))
                        .put(new JSONObject().put("name", "客服").put("icon", "").put("linkUrl", USER + "/kefu").put("newMsg", true)));
        if (dialogTips != null) o.put("dialogTips", new JSONObject(dialogTips));
        return o;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 1).put("msg", "成功");
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("status", 0).put("msg", msg);
    }
}
