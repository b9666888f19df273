/*
 * Starts an in-game payment in two stages and turns the outcome into SDK pay callbacks.
 * platformPay posts the order held in SdkManager.payData to the pay-init endpoint. On an accepted
 * reply it either opens SDKActivity with the returned pay URL or hands the server's order to the
 * installed IPlatformSdk. mPlatformCallBackListener then maps that SDK's result codes to
 * SDKStatusCode values for the game's pay listener. The single shared instance keeps the activity,
 * web view and platform SDK between these calls, so setPlatformSdk must run before platformPay for
 * the platform route to start anything.
 */
package com.belnonor.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.kwai.monitor.log.TurboAgent;
import com.belnonor.game.common.TwitterRestClient;
import com.belnonor.game.common.code.impl.JsonObjectCoder;
import com.belnonor.game.sdk.SDKStatusCode;
import com.belnonor.game.sdk.SboRanSdkSetting;
import com.belnonor.game.sdk.SdkManager;
import com.belnonor.game.sdk.activity.SDKActivity;
import com.belnonor.game.sdk.task.NewFetchSdkUrlParams;
import com.belnonor.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.belnonor.game.sdk.util.SboRanProgress;
import com.belnonor.game.sdk.util.SdkUrl;
import com.belnonor.game.sdk.util.Utils;
import com.belnonor.game.sdk.view.pay.PayWebView;

import java.util.HashMap;
import java.util.Map;

public class PlatformPay {
    /**
     * Pay way code sent to the server: taken from the platform SDK when one is set, otherwise
     * "boRan".
     */
    private String mPayWayCode;
    private static PlatformPay mInstance;
    private IPlatformSdk mPlatformSdk;
    /**
     * Set only by platFormSdkPay; a non-null value selects the web-view branch of the callback
     * mapping.
     */
    private PayWebView mPayWebView;
    private Activity mActivity;

    private SboRanSdkSetting mBoRanSdkSetting;
    private PlatformPay() {
        mBoRanSdkSetting = SdkManager.defaultSDK().getBoRanSdkSetting();
    }

    /**
     * Double-checked lazy creation: the outer check skips the lock once the instance exists, and
     * the inner check stops two threads from both constructing it.
     */
    public static PlatformPay getInstance() {
        if (mInstance == null) {
            synchronized (PlatformPay.class) {
                if (mInstance == null) {
                    mInstance = new PlatformPay();
                }
            }
        }
        return mInstance;
    }

    public PlatformPay setPlatformSdk(IPlatformSdk platformSdk) {
	    mPlatformSdk = platformSdk;
	    return this;
    }

	/**
	 * Stores the order number and amount in the shared payData and forwards it to the platform
	 * SDK. Float.valueOf turns "6.00" into 6.0f and throws NumberFormatException for a non-numeric
	 * string. With no platform SDK set, nothing starts and no callback fires.
	 */
	public void platFormSdkPay(final Activity activity,String orderNum, String money, PayWebView payWebView ) {
		mPayWebView = payWebView;
		mActivity = activity;
    	SdkManager.payData.setBoRanOrderNum(orderNum);
		SdkManager.payData.setMoney(Float.valueOf(money));
		if (mPlatformSdk != null) {
			mPlatformSdk.payPlatformSdk(activity,SdkManager.payData,mBoRanSdkSetting,mPlatformCallBackListener);
        }
	}

	/**
	 * Opens SDKActivity at position 2, carrying the order fields from payData plus the pay URL
	 * returned by the server.
	 */
	private void boRanPay(Activity activity,String payUrl) {
		Intent pay = new Intent(activity, SDKActivity.class);
		pay.putExtra("KEY_POSITION", 2);
		pay.putExtra("KEY_MONEY", SdkManager.payData.getMoney());
		pay.putExtra("KEY_PRDUCTNAME", SdkManager.payData.getProductName());
		pay.putExtra("KEY_EXTINFO", SdkManager.payData.getExtInfo());
		pay.putExtra("KEY_SERVERID", SdkManager.payData.getServerId());
		pay.putExtra("KEY_ROLEID", SdkManager.payData.getRoleId());
		pay.putExtra("KEY_ROLENAME", SdkManager.payData.getRoleName());
		pay.putExtra("KEY_PAY_URL", payUrl);
		activity.startActivity(pay);
	}

    private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
        @Override
        public void callBack(int code, String msg, boolean isCache) {
            // In the web-view flow, only success or submitted is reported, both as PAY_SUCCESS,
            // and the view is then closed; cancel and failure codes produce no callback here.
            if (mPayWebView != null) {//触发了sdk内部支付流程
                if ((code == PlatfromStatusCode.PAY_SUCCESS)
                        || (code == PlatfromStatusCode.PAY_SUBMIT_ORDER)) {
                    //支付成功回调
	                SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_SUCCESS, msg);
	                mPayWebView.close();
                }
            } else {//外部支付回调
	            // External flow: each code yields exactly one callback. PAY_SUBMIT_ORDER also
	            // counts as success because no final result is known, and any other code, e.g.
	            // PAY_FAIL (8), becomes PAY_ERROR.
	            if (code == PlatfromStatusCode.PAY_SUCCESS) {
		            //支付成功回调
		            SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_SUCCESS, msg);
	            } else if (code == PlatfromStatusCode.PAY_CANCEL) {
		            //支付取消回调
		            SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_CANCEL, "支付已取消");
	            } else if (code == PlatfromStatusCode.PAY_SUBMIT_ORDER) {
		            //支付完成回调，通过订单结果
		            SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_SUCCESS, "支付完成，等待结果");
	            } else {
		            //其他，都属于支付失败
		            SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_ERROR, "支付失败");
	            }
            }
        }
    };

    public void platformPay(final Activity activity) {
        mActivity = activity;
        initPayChannel(activity);
    }

    /**
     * Builds the pay-init request and picks the payment route from the reply; the progress dialog
     * shown before the post is dismissed in onFinish whatever the outcome.
     */
    private void initPayChannel(final Activity activity) {
        final Map<String, String> postMap = new HashMap<String, String>();
        if (mPlatformSdk != null){
            mPayWayCode = mPlatformSdk.getPayWayCode(activity);
        } else {
            mPayWayCode = "boRan";
        }
        postMap.put("money", String.valueOf(SdkManager.payData.getMoney()));
        postMap.put("serverId", SdkManager.payData.getServerId());
        postMap.put("roleId", SdkManager.payData.getRoleId());
	    // When the sign is computed, the map holds only money, serverId and roleId; the fields put
	    // after this line are sent but are not part of the signed map.
	    postMap.put("sign", SdkUrl.getSign(postMap, "YOUR_SIGN_KEY"));
	    postMap.put("extInfo", SdkManager.payData.getExtInfo());
	    postMap.put("roleName", SdkManager.payData.getRoleName());
        postMap.put("payWayCode", mPayWayCode);
        postMap.put("product", SdkManager.payData.getProductName());
	    SboRanProgress.getInstance(activity).showProgress("加载中");
	    // The common device and app parameters are merged with postMap, and postMap's keys replace
	    // any common keys of the same name.
	    TwitterRestClient.post(SdkUrl.getNewPayUrl("/v2/game/init"),
			    new NewFetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpStandardResponseHandler() {
				    @Override
				    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
					    if (statusCode == 200) {
						    final Map data = (new JsonObjectCoder()).decode(new String(responseBody), null);
						    // A status of 1 means the server accepted the order. Any other value
						    // shows the server's msg as a toast on mActivity, and the pay listener
						    // gets no callback.
						    if (Integer.parseInt(data.get("status").toString()) == 1) {

							    // The amount is reported to TurboAgent once the order is accepted,
							    // before the user pays. postMap holds String.valueOf of a float,
							    // so 6.0f is sent as "6.0" and parses back to 6.0.
							    TurboAgent.onOrderPayed(Double.parseDouble(postMap.get("money")));
							    TurboAgent.onPay(Double.parseDouble(postMap.get("money")));

							    // payMode 1, or the platform name "yxchannelmain", sends the user
							    // to the pay page; any other mode pays through the platform SDK
							    // using the server's orderInfo.
							    if ((Integer.parseInt(data.get("payMode").toString()) == 1) || (SdkManager.defaultSDK().getPlatformName().equals("yxchannelmain"))) {
								    boRanPay(activity,data.get("payUrl").toString());
							    } else {
								    final Map orderDataMap = (Map) data.get("orderInfo");
								    // Posted to the UI thread so the platform SDK starts there
								    // whichever thread delivers the response. A null web view
								    // routes the results through the external mapping.
								    activity.runOnUiThread(new Runnable() {
									    @Override
									    public void run() {
										    platFormSdkPay(activity, orderDataMap.get("orderNum").toString(), orderDataMap.get("orderMoney").toString(), null);
									    }
								    });
							    }
						    }else {
							    String msg = data.get("msg").toString();
							    Utils.getInstance().toast(
									    mActivity,msg);
						    }
					    } else {
						    // A success callback with a non-200 status is still reported as a pay
						    // error, with the status code in the message.
						    SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_ERROR, "支付失败 pay mode 3（statusCode=" + statusCode + "）");
					    }
				    }

				    @Override
				    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
					    // Transport failure: reported as PAY_ERROR with the status and the error's
					    // text, or empty text when error is null.
					    SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_ERROR, "支付失败 pay mode 1（statusCode=" + statusCode + "_error=" + (error != null ? error.toString() : "") + "）");
				    }

				    @Override
				    public void onFinish() {
					    SboRanProgress.getInstance(activity).dissmissProgress();
				    }
			    });
    }
}
