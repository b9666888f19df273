// Stand-in for the device and the Unity game at the start command (stubs/start.sh): runs the app
// under Robolectric against StandInServer, allows the permission request as a user would, takes
// typed commands from stdin and prints toasts, dialogs and activities as they come (the
// UnityPlayer stand-in prints the Unity messages).
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvinex.mu712.FirstActivity;
import com.alvinex.mu712.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DeviceConsole {
    static final String HELP = "commands: unity <method> [arg] | tap <idName>|\"label\"|ViewClass [n] | type <idName> <text> | check <idName>"
            + " | item <idName> <n> | button positive|negative | back | screen | web | follow <n> | help | quit";
    public final StandInServer srv = new StandInServer();
    public Application app;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final Set<Object> seen = new HashSet<>();
    final List<String> links = new ArrayList<>();
    int toasts;

    @Test
    public void run() throws Exception {
        start();
        try {
            System.out.println("READY " + HELP);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String l; (l = in.readLine()) != null && !l.trim().equals("quit"); settle()) {
                try {
                    if (!l.trim().isEmpty()) command(l.trim());
                } catch (Throwable e) {
                    System.out.println("ERROR " + (e instanceof InvocationTargetException ? e.getCause() : e));
                }
            }
        } finally {
            stop();
        }
    }

    /** Starts the servers, points the app's hosts at them and launches the app as its launcher would. */
    public void start() throws Exception {
        srv.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(srv.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(srv.tlsPort()));
        app = RuntimeEnvironment.getApplication();
        dalvik.system.CloseGuard.setReporter((m, e) -> { }); // as on a release device: no leak reports
        ShadowChoreographer.setPaused(true); // animations take their time on the clock settle() advances, not jump it ahead
        launch(new Intent(app, FirstActivity.class));
        settle();
    }

    /** Ends the app as the system ends its process: activities destroyed, the app's singletons gone. */
    public void stop() {
        for (int k = stack.size() - 1; k >= 0; k--) if (!stack.get(k).get().isDestroyed()) stack.get(k).destroy();
        for (String f : new String[]{"sdk.data.InitDataContainer.mInstance", "sdk.data.LoginDataContainer.mInstance", "sdk.platform.PlatformPay.mInstance",
                "sdk.platform.PlatformAdult.instance", "sdk.util.SboRanProgress.instance", "sdk.SdkManager.sdkManager", "sdk.SdkManager.payData"}) {
            int d = f.lastIndexOf('.');
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.belnonor.game." + f.substring(0, d)), f.substring(d + 1), null);
        }
        com.belnonor.game.sdk.liefycle.ActivityLifecycle.setTopActivityListener(null); // the floating button window of this run
        com.unity3d.player.UnityPlayer.messages.clear();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        srv.stop();
    }

    /** Types each line as a person would, letting the app settle after each; errors are thrown. */
    public void type(String... lines) throws Exception {
        for (String l : lines) {
            command(l);
            settle();
        }
    }

    /** Runs the main looper, lets time pass and waits for the servers until all is quiet. */
    public void settle() throws Exception {
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, i = 0; quiet < 8 && i < 1500; i++) {
            boolean b;
            try {
                l.idle();
                b = report() | srv.busy();
            } catch (Throwable e) {
                System.out.println("CRASH " + e);
                e.printStackTrace(System.out);
                b = true;
            }
            Thread.sleep(20);
            if (b || !l.isIdle()) quiet = 0;
            else if (++quiet < 8) l.idleFor(Duration.ofMillis(350)); // ends on a check after the last step; under 3 s, as a person's pause
        }
    }

    /** Prints what appeared since the last call and plays the user's and the system's part. */
    boolean report() {
        boolean ch = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest r = shadowOf(c.get()).getLastRequestedPermission();
            if (r != null && seen.add(r)) {
                // Every permission request is granted here, while a device shows a prompt the user
                // may refuse. The result array is all zeros, which is
                // PackageManager.PERMISSION_GRANTED for each entry, and it is handed to the
                // activity directly, not through the system's request flow.
                System.out.println("PERMISSION " + String.join(",", r.requestedPermissions) + " -> allowed");
                shadowOf(app).grantPermissions(r.requestedPermissions);
                c.get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
                ch = true;
            }
        }
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ch = true) launch(i);
        for (int k = stack.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> c = stack.get(k);
            if (!c.get().isFinishing()) continue;
            boolean top = k == stack.size() - 1;
            // A finishing top activity is paused, then stopped and destroyed before the one below
            // it is resumed. On a device the one below resumes first, and the finished one is
            // stopped and destroyed afterwards.
            if (top) c.pause();
            c.stop().destroy();
            stack.remove(k);
            System.out.println("ACTIVITY- " + c.get().getClass().getSimpleName());
            if (top && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
            ch = true;
        }
        if (stack.isEmpty()) {
            ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm a = am.getNextScheduledAlarm();
            // With no activity left, the next scheduled alarm's saved intent is launched at once,
            // not at its trigger time as on a device. Only an intent naming an activity class of
            // the app starts anything (see launch).
            if (a != null && a.operation != null) {
                System.out.println("ALARM " + shadowOf(a.operation).getSavedIntent());
                launch(shadowOf(a.operation).getSavedIntent());
                ch = true;
            } else if (seen.add("closed")) System.out.println("APP CLOSED (type quit)");
        }
        List<Toast> ts = shadowOf(app).getShownToasts();
        for (; toasts < ts.size(); toasts++, ch = true) {
            Object t = ReflectionHelpers.getField(Shadow.extract(ts.get(toasts)), "text");
            System.out.println("TOAST " + (t != null ? t : texts(ts.get(toasts).getView(), new StringBuilder())));
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            String n = d.getClass().getName().replaceAll(".*\\.", "");
            if (d.isShowing() && seen.add(d)) {
                System.out.println("DIALOG+ " + n + (d instanceof AlertDialog ? " " + shadowOf((AlertDialog) d).getTitle() + " " + shadowOf((AlertDialog) d).getMessage() : ""));
                ch = true;
            } else if (!d.isShowing() && seen.remove(d)) {
                System.out.println("DIALOG- " + n);
                ch = true;
            }
        }
        return ch;
    }

    void launch(Intent i) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) return; // answered in report()
        StringBuilder sb = new StringBuilder();
        if (i.getExtras() != null) for (String k : i.getExtras().keySet()) sb.append(' ').append(k).append('=').append(i.getExtras().get(k));
        Class<?> c = null;
        try {
            c = Class.forName(i.getComponent().getClassName());
        } catch (Exception e) {
        }
        // An intent whose class cannot be loaded here, or is not an activity, is only printed. A
        // device would hand it to another app or fail to start it.
        if (c == null || !Activity.class.isAssignableFrom(c)) {
            System.out.println("ACTIVITY+ (outside the app) " + i + sb);
            return;
        }
        System.out.println("ACTIVITY+ " + c.getSimpleName() + sb);
        // The covered activity is paused here and not stopped, whereas a device stops an activity
        // once a full-screen one covers it.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        seen.remove("closed");
        stack.add(Robolectric.buildActivity(c.asSubclass(Activity.class), i).setup());
    }

    /** Shown windows, top first. */
    public List<View> windows() {
        List<View> r = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) if (v.isShown()) r.add(0, v);
        r.sort((x, y) -> layer(y) - layer(x)); // a later activity's windows over earlier ones, then higher window layers, as on a device
        return r;
    }

    int layer(View root) {
        Activity a = activityOf(root);
        Dialog d = dialogOf(root);
        Context c = a != null ? a : d != null ? d.getContext() : root.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        int k = stack.size();
        for (int i = 0; i < stack.size(); i++) if (stack.get(i).get() == c) k = i;
        return k * 100000 + type(root);
    }

    static int type(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) root.getLayoutParams()).type : 0;
    }

    public Dialog dialogOf(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.getWindow().getDecorView() == root) return d;
        return null;
    }

    Activity activityOf(View root) {
        for (ActivityController<? extends Activity> c : stack) if (c.get().getWindow().getDecorView() == root) return c.get();
        return null;
    }

    static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The top activity. */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The text of the first shown view with this id. */
    public String text(String id) {
        return ((TextView) find(id, 0)).getText().toString();
    }

    /** The n-th shown view named by id, or by its text when quoted, searching the windows top first. */
    public View find(String name, int n) {
        List<View> found = new ArrayList<>();
        for (View w : windows()) collect(w, name, found);
        if (found.size() <= n) throw new IllegalArgumentException("no view " + name + (n > 0 ? " #" + n : "") + " on screen");
        return found.get(n);
    }

    void collect(View v, String name, List<View> found) {
        if (!v.isShown()) return;
        boolean quoted = name.startsWith("\"");
        if (quoted ? v instanceof TextView && ("\"" + ((TextView) v).getText() + "\"").equals(name) : name.equals(idName(v)) || name.equals(v.getClass().getSimpleName())) found.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), name, found);
    }

    public void command(String l) throws Exception {
        String[] a = l.split("\\s+", 2);
        String arg = a.length > 1 ? a[1] : null;
        switch (a[0]) {
            case "unity":
                String[] m = arg.split(" ", 2);
                Activity main = null;
                for (ActivityController<? extends Activity> c : stack) if (c.get() instanceof MainActivity) main = c.get();
                if (main == null) throw new IllegalStateException("MainActivity is not running");
                for (Method x : MainActivity.class.getMethods()) {
                    if (x.getName().equals(m[0]) && x.getParameterCount() == m.length - 1) {
                        Object r = x.invoke(main, (Object[]) (m.length > 1 ? new String[]{m[1]} : new String[0]));
                        if (x.getReturnType() != void.class) System.out.println("RESULT " + r);
                        return;
                    }
                }
                throw new IllegalArgumentException("no method " + m[0] + " with " + (m.length - 1) + " argument(s)");
            case "tap":
            case "check":
                Matcher t = Pattern.compile("(\".*\"|\\S+)\\s*(\\d*)").matcher(arg);
                t.matches();
                View v = find(t.group(1), t.group(2).isEmpty() ? 0 : Integer.parseInt(t.group(2)));
                if (!v.performClick() && !(v instanceof CompoundButton) && !touch(v)) System.out.println("(nothing happens on " + t.group(1) + ")"); // a check box toggles without a click listener
                if (v instanceof CompoundButton) System.out.println("checked=" + ((CompoundButton) v).isChecked());
                return;
            case "type":
                String[] tx = arg.split(" ", 2);
                ((EditText) find(tx[0], 0)).setText(tx.length > 1 ? tx[1] : "");
                return;
            case "item":
                String[] it = arg.split(" ");
                AdapterView<?> av = (AdapterView<?>) find(it[0], 0);
                int pos = Integer.parseInt(it[1]);
                Adapter ad = av.getAdapter();
                av.performItemClick(ad.getView(pos, null, av), pos, ad.getItemId(pos));
                return;
            case "button":
                for (View w : windows()) {
                    Dialog d = dialogOf(w);
                    if (d instanceof AlertDialog) {
                        ((AlertDialog) d).getButton(arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                        return;
                    }
                }
                throw new IllegalStateException("no alert dialog");
            case "back":
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                for (View w : windows()) {
                    Dialog d = dialogOf(w);
                    Activity act = activityOf(w);
                    if (d != null) {
                        d.dispatchKeyEvent(down);
                        d.dispatchKeyEvent(up);
                        return;
                    } else if (act != null) {
                        act.dispatchKeyEvent(down);
                        act.dispatchKeyEvent(up);
                        return;
                    }
                }
                return;
            case "screen":
                for (View w : windows()) {
                    Dialog d = dialogOf(w);
                    Activity act = activityOf(w);
                    System.out.println("== " + (d != null ? d.getClass().getName() : act != null ? act.getClass().getName() : "window " + w.getClass().getSimpleName()).replaceAll(".*\\.", ""));
                    System.out.print(texts(w, new StringBuilder()));
                }
                return;
            case "web":
                WebView wv = webView();
                String url = shadowOf(wv).getLastLoadedUrl();
                System.out.println("WEB " + url);
                links.clear();
                if (url == null || !url.startsWith("http")) return;
                // The page is fetched by the JVM's HttpURLConnection through the proxy set in
                // start(), not by the WebView, which renders nothing under Robolectric. The
                // page-load callbacks are fired by hand further on.
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                String page = c.getResponseCode() + " " + new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
                System.out.println(page.replaceAll("<a [^>]*>.*?</a>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " "));
                Matcher lm = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>").matcher(page);
                while (lm.find()) {
                    links.add(lm.group(1));
                    System.out.println("  " + links.size() + ": " + lm.group(2) + " -> " + lm.group(1));
                }
                shadowOf(wv).performSuccessfulPageLoadClientCallbacks();
                return;
            case "follow":
                String to = links.get(Integer.parseInt(arg) - 1);
                WebView fw = webView();
                WebViewClient wc = shadowOf(fw).getWebViewClient();
                // This request object answers getUrl with the link and getMethod with GET. Every
                // other boolean query gives true except isRedirect, which gives false. Anything
                // else, such as getRequestHeaders, gives null, where a real WebView supplies a
                // map.
                WebResourceRequest req = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                        (p, mt, as) -> mt.getName().equals("getUrl") ? Uri.parse(to) : mt.getName().equals("getMethod") ? "GET"
                                : mt.getReturnType() == boolean.class ? !mt.getName().equals("isRedirect") : null);
                if (wc != null && wc.shouldOverrideUrlLoading(fw, req)) System.out.println("FOLLOW " + to + " (handled by the app)");
                else {
                    fw.loadUrl(to);
                    System.out.println("FOLLOW " + to + " (loaded)");
                }
                return;
            case "help":
                System.out.println(HELP);
                return;
            default:
                throw new IllegalArgumentException("unknown command; " + HELP);
        }
    }

    /** A finger's tap on the middle of v, for views that listen to touches instead of clicks. */
    static boolean touch(View v) {
        long t = SystemClock.uptimeMillis();
        boolean r = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        return r;
    }

    public WebView webView() {
        List<View> found = new ArrayList<>();
        for (View w : windows()) webViews(w, found);
        if (found.isEmpty()) throw new IllegalStateException("no web page on screen");
        return (WebView) found.get(0);
    }

    void webViews(View v, List<View> found) {
        if (v instanceof WebView && v.isShown()) found.add(v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) webViews(((ViewGroup) v).getChildAt(i), found);
    }

    /** The shown texts, edit boxes, check boxes, web pages and named buttons under v, one a line. */
    static StringBuilder texts(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) return sb;
        String id = idName(v), tag = id == null ? "  " : "  [" + id + "] ";
        if (v instanceof EditText) sb.append(tag).append("edit: ").append(((EditText) v).getText()).append(" (").append(((EditText) v).getHint()).append(")\n");
        else if (v instanceof CompoundButton) sb.append(tag).append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ").append(((TextView) v).getText()).append('\n');
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(tag).append(((TextView) v).getText()).append('\n');
        else if (v instanceof AdapterView) sb.append(tag).append("list of ").append(((AdapterView<?>) v).getCount()).append('\n');
        else if (v instanceof WebView) sb.append(tag).append("web page ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        else if (id != null && v.hasOnClickListeners()) sb.append(tag).append("(button)\n");
        else if (id == null && !v.getClass().getName().matches("(com\\.)?android\\..*")) sb.append("  [").append(v.getClass().getSimpleName()).append("]\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        return sb;
    }
}
