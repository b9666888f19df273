/*
 * Answers the back-view query from the dialog given at construction: true exactly when that dialog
 * was null.
 */
package com.belnonor.game.sdk.widget.listener;

import com.belnonor.game.sdk.view.user.LoginMainDialog;

public class LoginDialogBackImpl implements LoginDialogBackListener {

    private LoginMainDialog mLoginMainDialog;

    public LoginDialogBackImpl(LoginMainDialog mLoginMainDialog) {
        this.mLoginMainDialog = mLoginMainDialog;
    }

    @Override
    public boolean isBackView() {
        return mLoginMainDialog == null;
    }
}
