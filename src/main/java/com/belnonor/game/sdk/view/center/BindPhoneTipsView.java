/*
 * Shows a two-button prompt offering to bind a phone, inflated from the br_bind_phone_tip layout
 * into this frame, and passes each button press to the listener given at construction as
 * BIND_CANCEL or BIND_PHONE; the view takes no other action on a press.
 */
package com.belnonor.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belnonor.game.common.util.UtilResources;

/**
 * 绑定手机提示
 * 
 */
public class BindPhoneTipsView extends FrameLayout implements View.OnClickListener {
	/**
	 * Codes handed to bindDialogClick so the listener can tell the two buttons apart.
	 */
	public static final int BIND_CANCEL = 1;
	public static final int BIND_PHONE = 2;
	private Activity mActivity;
	private OnBindPhoneDialogClickListener mBindPhoneDialogClickListener;
	private Button btnCancel, btnBind;
	private String mBindUrl;

	public BindPhoneTipsView(Activity activity, String bindUrl,
			OnBindPhoneDialogClickListener listener) {
		super(activity);
		this.mActivity = activity;
		this.mBindUrl = bindUrl;
		this.mBindPhoneDialogClickListener = listener;
		initViews();
	}

	private void initViews() {
		View.inflate(mActivity,
				UtilResources.getLayoutId("br_bind_phone_tip"), this);
		btnCancel = (Button) findViewById(UtilResources.getId("btn_cancel"));
		btnBind = (Button) findViewById(UtilResources.getId("btn_bind"));
		btnCancel.setOnClickListener(this);
		btnBind.setOnClickListener(this);
	}

	public interface OnBindPhoneDialogClickListener {
		public void bindDialogClick(int whichClick);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference to the instances found in initViews, so clicks from any
		// other view are ignored.
		if (v == btnCancel) {
			mBindPhoneDialogClickListener.bindDialogClick(BIND_CANCEL);
		} else if (v == btnBind) {
			mBindPhoneDialogClickListener.bindDialogClick(BIND_PHONE);
		}
	}
}
