/*
 * Keeps one static holder of a waiting dialog tied to a single Context, which Utils reaches
 * through getInstance and through the static instance field.
 */
package com.belnonor.game.sdk.util;

import android.content.Context;

import com.belnonor.game.sdk.widget.WaitingDialog;

/**
 * One waiting dialog per activity; a new activity replaces (and closes) the previous one.
 */
public class SboRanProgress {

    static SboRanProgress instance;
    private final Context mContext;
    private WaitingDialog mDialog;

    private SboRanProgress(Context context) {
        mContext = context;
    }

    public static SboRanProgress getInstance(Context context) {
        // Contexts are compared by identity. A different one closes the old dialog and replaces
        // the shared instance, so two activities never share a dialog.
        if (instance == null || instance.mContext != context) {
            if (instance != null) instance.dissmissProgress();
            instance = new SboRanProgress(context);
        }
        return instance;
    }

    public void showProgress(String text) {
        // The dialog is made on the first show and then reused, so repeated calls only change its
        // text.
        if (mDialog == null) mDialog = new WaitingDialog(mContext);
        mDialog.setText(text);
        if (!mDialog.isShowing()) mDialog.show();
    }

    public void dissmissProgress() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
