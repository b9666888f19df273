/*
 * Shows saved login histories in a list and hands the chosen account back to a Handler supplied by
 * the caller. The constructor only stores the activity, handler and list. onCreate sets the layout
 * and window width, then wires the views through init(). Picking a row sends a message with what=1
 * carrying the account and a decoded password, then closes the dialog; tapping the exit view only
 * closes it.
 */
package com.belnonor.game.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belnonor.game.common.code.impl.MD5Decode;
import com.belnonor.game.common.util.UtilDPI;
import com.belnonor.game.common.util.UtilResources;
import com.belnonor.game.sdk.adapter.SelectHistoriesListAdapter;
import com.belnonor.game.sdk.data.bean.LoginHistory;
import com.belnonor.game.sdk.util.Utils;

import java.util.List;

public class SelectHistoriesUserDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Activity activity;
	private Handler handler;
	private List<LoginHistory> contentList;
	private MD5Decode md5Decode;

	private LinearLayout layExit;

	public SelectHistoriesUserDialog(Activity activity, Handler handler, List<LoginHistory> contentList) {
		super(activity, UtilResources.getStyleId("ll_dialog_login"));
		this.activity = activity;
		this.handler = handler;
		this.contentList = contentList;
		md5Decode = new MD5Decode();
	}


	/**
	 * Must run after setContentView, since both views are found by id in the inflated layout and
	 * would otherwise be null.
	 */
	private void init() {
		ListView listView = (ListView) findViewById(UtilResources.getId("ll_account"));
		listView.setAdapter(new SelectHistoriesListAdapter(activity, contentList, true));
		listView.setOnItemClickListener(this);

		layExit = (LinearLayout) findViewById(UtilResources.getId("ll_exit"));
		layExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == layExit) {
			dismiss();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);

		this.setContentView(UtilResources.getLayoutId("ll_select_account"));
		// Only the width is overridden, from a value of 400 scaled by UtilDPI; the height keeps
		// the window's default.
		int dialogWidth = UtilDPI.getInt(activity, 400);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = dialogWidth;
		getWindow().setAttributes(lp);

		init();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter built over contentList, so the position maps straight to
		// that list's order.
		LoginHistory loginHistory = (LoginHistory) parent.getItemAtPosition(position);
		Message msg = handler.obtainMessage();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("account", loginHistory.getAccount());
		// The stored password is passed through authcodeDecode with this device's id as the key
		// before it is put in the bundle.
		bundle.putString("password", md5Decode.authcodeDecode(loginHistory.getPassword(), Utils.getInstance().getDeviceId(activity)));
		msg.setData(bundle);
		// Delivery happens later on the handler's thread, so the dismiss below runs without
		// waiting for the receiver.
		msg.sendToTarget();
		dismiss();
	}
}
