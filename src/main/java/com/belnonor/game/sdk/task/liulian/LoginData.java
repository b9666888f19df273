/*
 * Holds one login answer in package-visible fields that other classes in this package read
 * directly. The five core values are fixed at construction, and the two trumpet fields stay null
 * until their setters are called.
 */
package com.belnonor.game.sdk.task.liulian;

/**
 * A login answer as LoginComplete needs it. The trumpet (sub-account) fields come with a
 * platform login.
 */
public class LoginData {
    final String userId;
    final String account;
    final String pwd;
    final String gameName;
    final boolean isBindPhone;
    String trumpetOpenId;
    String trumpetToken;

    public LoginData(String userId, String account, String pwd, String gameName, boolean isBindPhone) {
        this.userId = userId;
        this.account = account;
        this.pwd = pwd;
        this.gameName = gameName;
        this.isBindPhone = isBindPhone;
    }

    public void setTrumpetOpenId(String trumpetOpenId) {
        this.trumpetOpenId = trumpetOpenId;
    }

    public void setTrumpetToken(String trumpetToken) {
        this.trumpetToken = trumpetToken;
    }
}
