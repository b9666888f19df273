/*
 * One-method callback contract that reports whether the current view is the back view.
 */
package com.belnonor.game.sdk.widget.listener;

public interface LoginDialogBackListener {

    boolean isBackView();

}
