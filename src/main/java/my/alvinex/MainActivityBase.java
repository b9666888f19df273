/*
 * Base for the game's main activity. onCreate hands set-up to initOnCreate, and subclasses supply
 * the version, URL, channel and account methods that Unity calls. The base itself implements
 * loginSimple and checkAge against the SdkManager singleton. Both answer Unity through
 * sendCallback, which subclasses can also use, and the CALLBACK_ constants are the type codes they
 * put in that message.
 */
package my.alvinex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.belnonor.game.sdk.SDKCallBackListener;
import com.belnonor.game.sdk.SDKCallbackListenerNullException;
import com.belnonor.game.sdk.SDKStatusCode;
import com.belnonor.game.sdk.SdkManager;
import com.unity3d.player.UnityPlayer;

import h1.GameLog;

import org.json.JSONObject;

//游戏主Activity基类：Unity调用的接口，结果以 Main.sdkCallback({"type":..,"data":..}) 发回Unity
public abstract class MainActivityBase extends Activity {
    /**
     * Type codes for sendCallback; a logout, for example, reaches Unity as {"type":3,"data":""}.
     */
    public static final int CALLBACK_INIT = 1;
    public static final int CALLBACK_LOGIN = 2;
    public static final int CALLBACK_LOGOUT = 3;
    public static final int CALLBACK_CHECK_AGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is already created when the subclass sets up.
        initOnCreate(savedInstanceState);
    }

    public abstract void initOnCreate(Bundle savedInstanceState);

    public abstract String GetLocalResVersion();

    public abstract String GetServerResVersion();

    public abstract String GetInstallResVersion();

    public abstract String GetHotUpdateConfigUrl();

    public abstract String GetResUpdateUrl();

    public abstract String GetCommonResUpdateUrl();

    public abstract int IsExternalNet();

    public abstract int isSpecialLoadSkin();

    public abstract void ResUpdateSuccess(String versionCode);

    public abstract String getChannelID();

    public abstract String getGameID();

    public abstract void login();

    public abstract void login(String username);

    public abstract void changeAccount();

    public abstract void logoutAccount();

    public abstract void logoutGame();

    public abstract void pay(String json);

    public abstract void submitExtendData(String json);

    //SDK初始化成功后、通知Unity之前调用；基类无事可做
    public void initSystem() {
    }

    //简洁版登录：结果与login()相同
    public void loginSimple() {
        try {
            // The listener runs later, when the SDK answers; a null-listener exception thrown by
            // the call is only printed.
            SdkManager.defaultSDK().loginSimple(this, new SDKCallBackListener() {
                @Override
                public void callBack(int state, String msg) {
                    GameLog.d("loginSimple " + state + " " + msg);
                    // Only a successful login reaches Unity; every other state is just logged.
                    if (state != SDKStatusCode.LOGIN_SUCCESS) return;
                    SdkManager.defaultSDK().showFloatingButton(MainActivityBase.this);
                    Toast.makeText(MainActivityBase.this, "登录成功", Toast.LENGTH_SHORT).show();
                    JSONObject data = new JSONObject();
                    try {
                        // msg is itself JSON that holds the token. If parsing fails, or the
                        // login_type string resource cannot be found by name, the error is logged
                        // and the callback still goes out with whatever was already put.
                        data.put("token", new JSONObject(msg).getString("token"));
                        data.put("loginType", getString(getResources().getIdentifier("login_type", "string", getPackageName())));
                    } catch (Exception e) {
                        GameLog.i("loginSimple " + e);
                    }
                    sendCallback(CALLBACK_LOGIN, data.toString());
                }
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    //实名认证：data为 {"code":261/262/..., "msg":...}，261时msg含ageType
    public void checkAge() {
        try {
            SdkManager.defaultSDK().checkAge(this, new SDKCallBackListener() {
                @Override
                public void callBack(int state, String msg) {
                    JSONObject data = new JSONObject();
                    try {
                        // Every state is forwarded unchanged as code, with msg as the raw string,
                        // so Unity has to parse it a second time.
                        data.put("code", state).put("msg", msg);
                    } catch (Exception e) {
                        GameLog.i("checkAge " + e);
                    }
                    sendCallback(CALLBACK_CHECK_AGE, data.toString());
                }
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    public void sendCallback(int type, String data) {
        JSONObject o = new JSONObject();
        try {
            // null data becomes "", so sendCallback(3, null) sends {"type":3,"data":""}. A failed
            // put is only logged, and the message is still sent.
            o.put("type", type).put("data", data == null ? "" : data);
        } catch (Exception e) {
            GameLog.i("sendCallback " + e);
        }
        UnityPlayer.UnitySendMessage("Main", "sdkCallback", o.toString());
    }
}
