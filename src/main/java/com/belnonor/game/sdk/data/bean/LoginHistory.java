/*
 * Record of a past login whose constructor takes the columns in table order. Every field is fixed
 * after construction except the password, which can be replaced.
 */
package com.belnonor.game.sdk.data.bean;

/**
 * A row of login_history, columns in table order.
 */
public class LoginHistory {
    /**
     * LoginComplete builds new records with 0 here.
     */
    private int historyId;
    private String uid;
    private String account;
    private String password;
    private String p2;
    private String gameName;
    /**
     * Held as text; LoginComplete passes null here.
     */
    private String lastLoginTime;

    public LoginHistory(int historyId, String uid, String account, String password, String p2, String gameName, String lastLoginTime) {
        this.historyId = historyId;
        this.uid = uid;
        this.account = account;
        this.password = password;
        this.p2 = p2;
        this.gameName = gameName;
        this.lastLoginTime = lastLoginTime;
    }

    public int getHistoryId() { return historyId; }

    public String getUid() { return uid; }

    public String getAccount() { return account; }

    /** Encoded with the device id as key. */
    public String getPassword() { return password; }

    /**
     * Replacing the value needs it encoded with the same device-id key, so that it matches what
     * getPassword returns for other records.
     */
    public void setPassword(String password) { this.password = password; }

    public String getP2() { return p2; }

    public String getGameName() { return gameName; }

    public String getLastLoginTime() { return lastLoginTime; }
}
