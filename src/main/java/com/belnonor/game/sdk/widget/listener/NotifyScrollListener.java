/*
 * One-method callback interface; implementers supply endScroll, which takes no arguments.
 */
package com.belnonor.game.sdk.widget.listener;

public interface NotifyScrollListener {

    void endScroll();

}
