/*
 * Shows the signed-in account's list of trumpets fetched from the server and lets the user add one
 * with a remark, rename one, or enter one. Entering a trumpet stores its token, reports a login
 * success through the SDK's trumpet login listener and finishes the host activity. Each request is
 * posted with TwitterRestClient, and its response handler sends every UI change through
 * runOnUiThread, wrapped in a Worker so that exceptions are caught. TrumpetListAdapter owns the
 * list data and switches between the state text and the list views. Each row's TrumpetHolder
 * reports edit, login and update taps back to the dialog through OnTrumpetActionCallback.
 */
package com.belnonor.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonor.game.common.TwitterRestClient;
import com.belnonor.game.common.util.UtilDPI;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.SDKStatusCode;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.data.InitDataContainer;
import com.belnonor.game.sdk.data.LoginDataContainer;
import com.belnonor.game.sdk.task.NewFetchSdkUrlParams;
import com.belnonor.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.util.UserCookies;
import com.belnonor.game.sdk.util.Utils;
import com.belnonor.game.sdk.view.user.KeFuDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the switch, add, register and state-view taps, telling them apart by
 * resource ids looked up by name through UtilResources.
 */
public class TrumpetLoginDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "TrumpetLoginDialog";
    /**
     * Used to inflate views, show toasts and post UI work with runOnUiThread, and finished after a
     * successful trumpet login.
     */
    private final Activity mActivity;
    /**
     * Called when the switch button is tapped, just before the dialog dismisses itself.
     */
    private final AutoLoginView.OnSwitchAccountListener switchAccount;

    private TextView username, logout;
    private LinearLayout descLayout;
    private TextView add;
    private LinearLayout regLayout;
    private EditText input;
    private TextView register;
    private ListView accounts;
    private TextView stateView;
    private TrumpetListAdapter trumpetAdapter;

    public TrumpetLoginDialog(Activity context, AutoLoginView.OnSwitchAccountListener switchListener) {
        super(context, UtilResources.getStyleId("ll_dialog_trumpet_login"));
        this.switchAccount = switchListener;
        this.mActivity = context;
        initView();
    }

    private void initView() {
        // The layout and every view id are resolved by name at runtime, so renaming a resource
        // breaks the lookup rather than compilation.
        setContentView(View.inflate(mActivity, UtilResources.getLayoutId("br_trumpet_login"), null));

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Only the width is overridden, set to what UtilDPI.getInt derives from 400; the other
        // window attributes keep their values.
        attributes.width = UtilDPI.getInt(mActivity, 400);
        getWindow().setAttributes(attributes);

        // Neither touching outside nor pressing back closes the dialog, so it only closes through
        // the switch button or a successful trumpet login.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        username = findViewById(UtilResources.getId("trumpetLoginUsername"));
        logout = findViewById(UtilResources.getId("trumpetLoginSwitch"));

        descLayout = findViewById(UtilResources.getId("trumpetLoginDescLayout"));
        add = findViewById(UtilResources.getId("trumpetLoginAdd"));

        regLayout = findViewById(UtilResources.getId("trumpetLoginRegLayout"));
        input = findViewById(UtilResources.getId("trumpetLoginInput"));
        register = findViewById(UtilResources.getId("trumpetLoginRegister"));

        accounts = findViewById(UtilResources.getId("trumpetLoginAccounts"));
        stateView = findViewById(UtilResources.getId("trumpetLoginLoading"));

        logout.setOnClickListener(this);
        add.setOnClickListener(this);
        register.setOnClickListener(this);

        username.setText(UserCookies.getInstance(mActivity).getAccount());
        accounts.setAdapter(trumpetAdapter = new TrumpetListAdapter(mActivity));
        // The state view acts as the adapter's loading view, while the list and the description
        // layout are shown only when the list is non-empty.
        trumpetAdapter.setStateView(stateView, accounts, descLayout);
        trumpetAdapter.setTrumpetAction(actionCallback);
        // The first list fetch starts while the constructor runs, so loading begins as soon as the
        // dialog is built, even before show().
        onTrumpetListRequest();
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when
     * initView hands it to the adapter.
     */
    private final OnTrumpetActionCallback actionCallback = new OnTrumpetActionCallback() {
        // The one row currently in edit mode; a second row entering edit mode first has this one
        // restored, so at most one row edits at a time.
        private TrumpetListAdapter.TrumpetHolder editHolder;

        @Override
        public void onTrumpetEdit(TrumpetListAdapter.TrumpetHolder editHolder) {
            if (this.editHolder != null && this.editHolder != editHolder) this.editHolder.restoreItem();
            this.editHolder = editHolder;
        }

        @Override
        public void onTrumpetLogin(Trumpet trumpet, View view) {
            // Exceptions thrown while the request is being built are caught here and turned into a
            // toast, instead of reaching the row's click handler.
            try {
                TrumpetLoginDialog.this.onTrumpetLogin(trumpet);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.getInstance().toast(mActivity, "登录失败");
            }
        }

        @Override
        public void onTrumpetUpdate(final Trumpet trumpet, final String remark, final TrumpetListAdapter.TrumpetHolder holder) {
            try {
                TrumpetLoginDialog.this.onTrumpetUpdate(trumpet, remark, holder);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.getInstance().toast(mActivity, "修改失败");
            }
        }
    };

    /**
     * The count is the adapter's list size, so with 10 rows this shows a toast and returns true,
     * which blocks both opening the form and submitting it.
     */
    private boolean isTrumpetsMax() {
        if (trumpetAdapter.getCount() >= 10) {
            Utils.getInstance().toast(mActivity, "小号数量已达10个，无法继续创建");
            return true;
        }
        return false;
    }

    /**
     * Accepts only ASCII letters, digits and CJK ideographs in U+4E00–U+9FA5, with at least one
     * character. For example "abc1" passes, while "abc 1" (space) and "" fail and show a toast.
     */
    private boolean isValidRemark(String remark) {
        if (!TextUtils.isEmpty(remark) && remark.matches("^[0-9A-Za-z\\u4E00-\\u9FA5]+$")) return true;
        Utils.getInstance().toast(mActivity, "小号只能由字母、数字、汉字组成");
        return false;
    }

    private void onRegisterTrumpet() {
        final String remark = String.valueOf(input.getText());
        if (isTrumpetsMax() || !isValidRemark(remark)) return;

        // Input and button stay disabled while the request is in flight, which stops double
        // submits; setAddResult enables them again on both outcomes.
        setRegisterTrumpetEnable(false);

        Map<String, String> param = new HashMap<>();
        param.put("remark", remark);
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/user/trumpet_add"), new NewFetchSdkUrlParams(mActivity).fetchParams(param), new SdkAsyncHttpStandardResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(response));
                    // A status other than 1 becomes an exception carrying the server's msg and is
                    // routed to onFailure, which then reads msg from the same body.
                    if (jsonObject.getInt("status") != 1) throw new IllegalStateException(jsonObject.getString("msg"));
                    setAddResult(new Trumpet(jsonObject.getJSONObject("data")));
                } catch (Throwable e) {
                    onFailure(statusCode, headers, response, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] errorResponse, Throwable error) {
                Log.e(TAG, "onFailure.response: " + new String(errorResponse));
                try {
                    // If the body parses as JSON with a msg field, that message is shown;
                    // otherwise the generic creation-failed text is shown.
                    setAddResult(new JSONObject(new String(errorResponse)).getString("msg"));
                } catch (Throwable t) {
                    setAddResult("小号创建失败");
                }
                error.printStackTrace();
            }

            // A String is toasted as an error. A Trumpet is inserted at the top of the list, and
            // toggleRegLayout closes the visible form and clears its input.
            private void setAddResult(final Object data) {
                mActivity.runOnUiThread(new Worker() {
                    @Override
                    public void onCalling() {
                        if (data instanceof String) {
                            Utils.getInstance().toast(mActivity, (String) data);
                        } else {
                            trumpetAdapter.addTrumpetData((Trumpet) data);
                            toggleRegLayout();
                        }
                        setRegisterTrumpetEnable(true);
                    }
                });
            }
        });
    }

    private void onTrumpetListRequest() {
        // The list request sends no extra parameters beyond those that NewFetchSdkUrlParams adds.
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/user/trumpet_list"), new NewFetchSdkUrlParams(mActivity).fetchParams(null), new SdkAsyncHttpStandardResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getInt("status") != 1) throw new IllegalStateException(jsonObject.getString("msg"));

                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    final List<Trumpet> trumpetList = new ArrayList<>();
                    // Entries that fail to parse are skipped one by one, so one bad element
                    // doesn't drop the rest of the list.
                    for (int index = 0; index < dataArray.length(); index++) {
                        try {
                            trumpetList.add(new Trumpet(dataArray.getJSONObject(index)));
                        } catch (JSONException e) {
                        }
                    }
                    mActivity.runOnUiThread(new Worker() {
                        @Override
                        public void onCalling() {
                            // Replacing the adapter data also updates the state view: it shows "no
                            // trumpets" text for an empty list and shows the list otherwise.
                            trumpetAdapter.setTrumpetData(trumpetList);
                        }
                    });
                    Log.e("客服","是否打开弹窗："+ InitDataContainer.getInstance().userInitRes.kf_open);
                    // After the list loads successfully, the customer-service dialog opens when
                    // the init response's kf_open equals 1.
                    if(InitDataContainer.getInstance().userInitRes.kf_open==1){
                        new KeFuDialog(mActivity).show();
                    }
                } catch (Throwable e) {
                    onFailure(statusCode, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] errorResponse, Throwable error) {
                Log.e(TAG, "onFailure.response: " + new String(errorResponse));
                error.printStackTrace();
                // The state view becomes a retry button. Its click clears the listener again and
                // refetches, so each failure allows one retry.
                setStateView("获取失败，点击重试");
            }

            private void setStateView(final String text) {
                mActivity.runOnUiThread(new Worker() {
                    @Override
                    public void onCalling() {
                        stateView.setOnClickListener(TrumpetLoginDialog.this);
                        stateView.setText(text);
                    }
                });
            }
        });
    }

    private void onTrumpetLogin(Trumpet trumpet) {
        Map<String, String> param = new HashMap<>();
        // The trumpet is identified to the server only by its token; the remark is not sent.
        param.put("mTrumpetToken", trumpet.trumpetToken);
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/user/trumpet_enter"), new NewFetchSdkUrlParams(mActivity).fetchParams(param), new SdkAsyncHttpStandardResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getInt("status") != 1) throw new IllegalStateException(jsonObject.getString("msg"));
                    // Only the data object goes on; setEnterResult reads trumpetToken, openId and
                    // token from it.
                    setEnterResult(jsonObject.getJSONObject("data"));
                } catch (Throwable e) {
                    onFailure(statusCode, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] errorResponse, Throwable error) {
                try {
                    Log.e(TAG, "onFailure.response: " + new String(errorResponse));
                    setEnterResult(new JSONObject(new String(errorResponse)).getString("msg"));
                } catch (Throwable t) {
                    setEnterResult("小号登录失败");
                }
                error.printStackTrace();
            }
        });
    }

    private void onTrumpetUpdate(final Trumpet trumpet, final String remark, final TrumpetListAdapter.TrumpetHolder holder) {
        // The holder disabled its submit button before calling here, so rejecting the remark has
        // to enable it again.
        if (!isValidRemark(remark)) {
            holder.restoreBtn();
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("mTrumpetToken", trumpet.trumpetToken);
        param.put("remark", remark);
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/user/trumpet_update"), new NewFetchSdkUrlParams(mActivity).fetchParams(param), new SdkAsyncHttpStandardResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    Log.e(TAG, jsonObject.toString());
                    if (jsonObject.getInt("status") != 1) throw new IllegalStateException(jsonObject.getString("msg"));
                    // The Trumpet is the same object the adapter holds, so changing remark only
                    // after the server accepts it keeps the list in step when the row is rebound.
                    trumpet.remark = remark;
                    setUpdateResult(trumpet);
                } catch (Throwable e) {
                    onFailure(statusCode, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] errorResponse, Throwable error) {
                Log.e(TAG, "onFailure.response: " + new String(errorResponse));
                try {
                    setUpdateResult(new JSONObject(new String(errorResponse)).getString("msg"));
                } catch (Throwable t) {
                    setUpdateResult("小号更新失败");
                }
                error.printStackTrace();
            }

            // A String is toasted and leaves the row in edit mode. A Trumpet rebinds the row,
            // which returns it to show mode. Both paths enable the buttons again.
            private void setUpdateResult(final Object data) {
                mActivity.runOnUiThread(new Worker() {
                    @Override
                    public void onCalling() {
                        if (data instanceof String) {
                            Utils.getInstance().toast(mActivity, (String) data);
                        } else {
                            holder.setTrumpet((Trumpet) data);
                        }
                        holder.restoreBtn();
                    }
                });
            }
        });
    }

    private void setRegisterTrumpetEnable(boolean enable) {
        input.setEnabled(enable);
        register.setEnabled(enable);
        // Shows the submitting text while disabled and the confirm text while enabled.
        register.setText(enable ? "确认添加" : "正在提交");
    }

    /**
     * Closing the form always works and clears the input. Opening it is refused once isTrumpetsMax
     * reports 10 trumpets.
     */
    private void toggleRegLayout() {
        if (regLayout.getVisibility() == View.VISIBLE) {
            regLayout.setVisibility(View.GONE);
            descLayout.setVisibility(View.VISIBLE);
            input.setText("");
        } else if (!isTrumpetsMax()) {
            descLayout.setVisibility(View.GONE);
            regLayout.setVisibility(View.VISIBLE);
            input.requestFocus();
        }
    }

    /**
     * On success the token is saved, the dialog is dismissed, the listener receives JSON with msg,
     * userId (from openId) and token, and then the activity finishes, in that order. A missing key
     * throws JSONException before any of this, and the Worker turns it into a failure toast.
     */
    private void setEnterResult(final Object data) {
        mActivity.runOnUiThread(new Worker() {
            @Override
            public void onCalling() throws JSONException {
                if (data instanceof String) {
                    Utils.getInstance().toast(mActivity, (String) data);
                } else {
                    JSONObject jsonObject = (JSONObject) data;
                    String trumpetToken = jsonObject.getString("trumpetToken");
                    LoginDataContainer.getInstance().setTrumpetToken(trumpetToken);
                    String loginCallback = new JSONObject().put("msg", "登录成功").put("userId", jsonObject.getString("openId")).put("token", jsonObject.getString("token")).toString();
                    dismiss();
                    SdkManager.defaultSDK().getOnTrumpetLoginListener().callBack(SDKStatusCode.LOGIN_SUCCESS, loginCallback);
                    mActivity.finish();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                // Retrying with a String only shows a toast, which doesn't throw JSONException, so
                // this can't loop.
                setEnterResult("小号登录失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == UtilResources.getId("trumpetLoginAdd")) {
            toggleRegLayout();

        } else if (v.getId() == UtilResources.getId("trumpetLoginRegister")) {
            onRegisterTrumpet();

        } else if (v.getId() == UtilResources.getId("trumpetLoginSwitch")) {
            // The listener runs before dismiss, while the dialog is still showing.
            switchAccount.onSwitchAccountListener();
            dismiss();

        } else if (v.getId() == UtilResources.getId("trumpetLoginLoading")) {
            // Clearing the listener first means repeated taps during loading don't start extra
            // requests; the listener is set again only if the fetch fails.
            stateView.setOnClickListener(null);
            stateView.setText("加载中");
            onTrumpetListRequest();

        }
    }

    /** Runnable that routes any exception thrown by {@link #onCalling()} to {@link #onFailure(Throwable)}. */
    public static abstract class Worker implements Runnable {
        @Override
        public final void run() {
            try {
                onCalling();
            } catch (Throwable t) {
                onFailure(t);
            }
        }

        /**
         * The default does nothing, so a Worker that doesn't override this ignores its errors.
         */
        public void onFailure(Throwable t) {
        }

        /**
         * Declared to throw only JSONException, but run() also catches unchecked exceptions and
         * errors.
         */
        public abstract void onCalling() throws JSONException;
    }

    /**
     * The fields are package-private so the dialog can read the token and change remark after a
     * successful rename.
     */
    public static class Trumpet {
        String trumpetToken;
        String remark;

        public Trumpet() {
        }

        /**
         * Both keys are required; if either is missing the constructor throws JSONException.
         */
        public Trumpet(JSONObject jsonObject) throws JSONException {
            trumpetToken = jsonObject.getString("trumpetToken");
            remark = jsonObject.getString("remark");
        }
    }

    /**
     * Counts and items come from trumpetList, not from ArrayAdapter's own storage, so data has to
     * change through setTrumpetData or addTrumpetData.
     */
    public static class TrumpetListAdapter extends ArrayAdapter<Trumpet> {
        private final List<Trumpet> trumpetList = new ArrayList<>();
        private TextView loading;
        private View[] showViews;
        private OnTrumpetActionCallback actionCallback;

        public TrumpetListAdapter(Context context) {
            super(context, UtilResources.getLayoutId("br_item_user_trumpet"));
        }

        /**
         * Must be called before any data is set, because checkTrumpetListState uses the loading
         * view and showViews directly.
         */
        public void setStateView(TextView loadingView, View... showViews) {
            this.loading = loadingView;
            this.showViews = showViews;
        }

        public void setTrumpetAction(OnTrumpetActionCallback callback) {
            actionCallback = callback;
        }

        public void setTrumpetData(List<Trumpet> trumpetList) {
            this.trumpetList.clear();
            this.trumpetList.addAll(trumpetList);
            checkTrumpetListState();
            notifyDataSetChanged();
        }

        public void addTrumpetData(Trumpet data) {
            // New trumpets go in at index 0, so the one just created appears at the top.
            trumpetList.add(0, data);
            checkTrumpetListState();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return trumpetList.size();
        }

        @Override
        public Trumpet getItem(int position) {
            return trumpetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they change when an item is inserted at the top.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in their tag. Callback and data are bound
            // again each time, which also puts the row back into show mode.
            TrumpetHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(UtilResources.getLayoutId("br_item_user_trumpet"), parent, false);
                holder = new TrumpetHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TrumpetHolder) convertView.getTag();
            }
            holder.setTrumpetAction(actionCallback);
            holder.setTrumpet(trumpetList.get(position));
            return convertView;
        }

        private void checkTrumpetListState() {
            // With zero items the loading view shows "没有相关小号" and the list and description are
            // hidden. With one or more, the list and description show and the loading view is
            // hidden.
            final boolean validLogin = !trumpetList.isEmpty();

            loading.setVisibility(validLogin ? View.GONE : View.VISIBLE);
            for (View view : showViews) view.setVisibility(validLogin ? View.VISIBLE : View.GONE);

            loading.setText(validLogin ? "小号获取成功" : "没有相关小号");
        }

        /**
         * Each row has a show layout (name, pen, login) and an edit layout (input, cancel,
         * submit), and only one of them is visible at a time.
         */
        public static class TrumpetHolder implements View.OnClickListener {
            View showLayout;
            View editLayout;

            TextView trumpet;
            View pen;
            TextView login;

            EditText input;
            TextView cancel, submit;

            Trumpet trumpetData;
            OnTrumpetActionCallback actionCallback;

            public TrumpetHolder(View convertView) {
                showLayout = convertView.findViewById(UtilResources.getId("itemTrumpetLoginShow"));
                editLayout = convertView.findViewById(UtilResources.getId("itemUserTrumpetEdit"));

                trumpet = convertView.findViewById(UtilResources.getId("itemUserTrumpetName"));
                pen = convertView.findViewById(UtilResources.getId("itemUserTrumpetPen"));
                login = convertView.findViewById(UtilResources.getId("itemUserTrumpetLogin"));

                input = convertView.findViewById(UtilResources.getId("itemUserTrumpetInput"));
                cancel = convertView.findViewById(UtilResources.getId("itemUserTrumpetCancel"));
                submit = convertView.findViewById(UtilResources.getId("itemUserTrumpetSubmit"));
            }

            /**
             * Binding resets the input to the current remark and forces show mode, so rebinding
             * throws away any unsaved edit in this row.
             */
            public void setTrumpet(Trumpet data) {
                trumpetData = data;

                trumpet.setText(data.remark);
                trumpet.setOnClickListener(this);
                pen.setOnClickListener(this);
                login.setOnClickListener(this);

                input.setText(data.remark);
                cancel.setOnClickListener(this);
                submit.setOnClickListener(this);

                showAndHideItem(showLayout, editLayout);
            }

            private void showAndHideItem(View a, View b) {
                a.setVisibility(View.VISIBLE);
                b.setVisibility(View.GONE);
                // Focus moves to the input only when the edit layout is the one being shown.
                if (a == editLayout) input.requestFocus();
            }

            public void setTrumpetAction(OnTrumpetActionCallback callback) {
                actionCallback = callback;
            }

            @Override
            public void onClick(View v) {
                // Tapping the name or the pen enters edit mode and notifies the callback, so the
                // dialog can close whichever row was editing before.
                if (v.getId() == UtilResources.getId("itemUserTrumpetName") || v.getId() == UtilResources.getId("itemUserTrumpetPen")) {
                    showAndHideItem(editLayout, showLayout);
                    actionCallback.onTrumpetEdit(this);

                } else if (v.getId() == UtilResources.getId("itemUserTrumpetLogin")) {
                    actionCallback.onTrumpetLogin(trumpetData, v);

                } else if (v.getId() == UtilResources.getId("itemUserTrumpetCancel")) {
                    // Cancel resets the text locally without asking the server.
                    input.setText(trumpetData.remark);
                    showAndHideItem(showLayout, editLayout);

                } else if (v.getId() == UtilResources.getId("itemUserTrumpetSubmit")) {
                    // The button is disabled before the callback fires, and every outcome of
                    // onTrumpetUpdate ends in restoreBtn.
                    submitBtn();
                    final String input = String.valueOf(TrumpetHolder.this.input.getText());
                    actionCallback.onTrumpetUpdate(trumpetData, input, this);

                }
            }

            /**
             * Called when another row enters edit mode; it returns this row to show mode and
             * re-enables its buttons.
             */
            public void restoreItem() {
                showAndHideItem(showLayout, editLayout);
                restoreBtn();
            }

            public void submitBtn() {
                cancel.setVisibility(View.GONE);
                submit.setText("正在提交");
                submit.setEnabled(false);
            }

            public void restoreBtn() {
                cancel.setVisibility(View.VISIBLE);
                submit.setText("提交");
                submit.setEnabled(true);
            }
        }
    }

    /**
     * Lets rows stay free of network code: the dialog does validation and requests, and rows only
     * report taps.
     */
    public interface OnTrumpetActionCallback {
        void onTrumpetEdit(TrumpetListAdapter.TrumpetHolder holder);

        void onTrumpetLogin(Trumpet trumpet, View btn);

        void onTrumpetUpdate(Trumpet trumpet, String input, TrumpetListAdapter.TrumpetHolder holder);
    }
}
