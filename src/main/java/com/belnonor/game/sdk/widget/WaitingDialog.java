/*
 * Builds a fixed-size waiting panel entirely in code, with no layout file for the frame. A
 * wrap-content container centred in the dialog holds a box sized from 310 by 70 through UtilDPI
 * with a background drawable. Inside it sit an inflated progress view on the left and a
 * single-line white text view to its right. After construction, only setText changes what is
 * shown.
 */
package com.belnonor.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonor.game.common.util.UtilDPI;
import com.belnonor.game.common.util.UtilResources;

public final class WaitingDialog extends Dialog {
	
	private TextView textView;
	private RelativeLayout relativeLayout;
	
	public WaitingDialog(Context context){
		// By default the dialog cannot be closed with the back key.
		this(context, false);
	}
	
	public WaitingDialog(Context context, boolean cancelable) {
		super(context, UtilResources.getStyleId("ll_dialog_waiting"));
		
		setCanceledOnTouchOutside(false);
		setCancelable(cancelable);
		
		RelativeLayout activityBody = new RelativeLayout(context);
		setContentView(activityBody);
		
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		activityBody.addView(layout);
		
		int layoutWidth = UtilDPI.getInt(context, 310);
		int layoutHeight = UtilDPI.getInt(context, 70);
		relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));
		relativeLayout.setBackgroundResource(UtilResources.getDrawableId("ll_bg_dialog"));
		layout.addView(relativeLayout);

		int waitingWidth = UtilDPI.getInt(context, 30);
		View progressLayout = View.inflate(context, UtilResources.getLayoutId("ll_layout_progress"), null);
		// This id is the anchor for the text view's RIGHT_OF rule further down, so the two values
		// must stay equal.
		progressLayout.setId(1001201);
		RelativeLayout.LayoutParams prarams = new RelativeLayout.LayoutParams(waitingWidth, waitingWidth);
		prarams.addRule(RelativeLayout.CENTER_VERTICAL);
		prarams.leftMargin = UtilDPI.getInt(context, 20);
		progressLayout.setLayoutParams(prarams);
		relativeLayout.addView(progressLayout);
		
		textView = new TextView(context);
		textView.setTextSize(UtilDPI.getTextSize(context, 20));
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Together with ALIGN_PARENT_RIGHT, this makes the text span from the progress view to the
		// box's right edge; longer text is cut off with an ellipsis at the end.
		params2.addRule(RelativeLayout.RIGHT_OF, 1001201);
		textView.setLayoutParams(params2);
		relativeLayout.addView(textView);
	}
	
	public final void setText(String text){
		// A null or empty string leaves the text that is already shown unchanged.
		if(TextUtils.isEmpty(text)){
			return;
		}
		// Four spaces are added on each side, so "Loading" becomes "    Loading    ".
		textView.setText("    " + text + "    ");
	}
}
