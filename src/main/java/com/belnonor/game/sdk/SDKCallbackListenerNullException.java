/*
 * Checked exception whose constructors only forward their message and cause to Exception, so
 * callers must catch or declare it.
 */
package com.belnonor.game.sdk;

public class SDKCallbackListenerNullException extends Exception{
    public SDKCallbackListenerNullException() {

    }

    public SDKCallbackListenerNullException(String message) {
        super(message);
    }

    public SDKCallbackListenerNullException(String message, Throwable cause) {
        super(message, cause);
    }

    public SDKCallbackListenerNullException(Throwable cause) {
        super(cause);
    }
}
