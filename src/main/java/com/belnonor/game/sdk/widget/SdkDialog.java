/*
 * Provides a themed dialog whose back-key handling can be steered by an optional
 * LoginDialogBackListener that is set after construction; with no listener, back presses get the
 * default Dialog behaviour.
 */
package com.belnonor.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belnonor.game.sdk.widget.listener.LoginDialogBackListener;

public class SdkDialog extends Dialog {
	private LoginDialogBackListener backListener;

	public SdkDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the listener reports isBackView, returning false skips the base handling so the
		// dialog stays open; otherwise cancel() runs and the key still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backListener != null) {
				if (backListener.isBackView()) {
					return false;
				} else {
					cancel();
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public final void setDialogBackListener(LoginDialogBackListener backListener) {
		this.backListener = backListener;
	}

}
