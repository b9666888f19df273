/*
 * Holds the init answer. Status and message come through the constructor; everything else comes
 * through setters or public fields. isSuccess accepts status 1 only, so any other code, including
 * 0, means failure. toString prints only the status, message, game name and title.
 */
package com.belnonor.game.sdk.data.bean;

/**
 * The init answer (status 1 is success).
 */
public class UserInitRes {
    private int status;
    private String msg;
    private String gameName, splash_p, splash_h, forgotPwdUrl, loginFbTips, bulletinUrl, sdkTitle,
            userClauseUrl, simulatorRegister;
    /**
     * Both stay 0 until set.
     */
    private int loginMode, floatingMode;
    private boolean forceIdentify;
    /**
     * These public fields are written and read directly, with no accessors and no checks.
     */
    public String appid, appname, gameId, kf_content, kf_title, kf_qr, kf_url, kf_button;
    /**
     * Stays 0 until set.
     */
    public int kf_open;

    public UserInitRes(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public boolean isSuccess() { return status == 1; }

    public String getMsg() { return msg; }

    public void setGameName(String gameName) { this.gameName = gameName; }

    public int getLoginMode() { return loginMode; }

    public void setLoginMode(int loginMode) { this.loginMode = loginMode; }

    public int getFloatingMode() { return floatingMode; }

    public void setFloatingMode(int floatingMode) { this.floatingMode = floatingMode; }

    public String getSplash_p() { return splash_p; }

    public void setSplash_p(String splash_p) { this.splash_p = splash_p; }

    public String getSplash_h() { return splash_h; }

    public void setSplash_h(String splash_h) { this.splash_h = splash_h; }

    public String getForgotPwdUrl() { return forgotPwdUrl; }

    public void setForgotPwdUrl(String forgotPwdUrl) { this.forgotPwdUrl = forgotPwdUrl; }

    public String getLoginFbTips() { return loginFbTips; }

    public void setLoginFbTips(String loginFbTips) { this.loginFbTips = loginFbTips; }

    public String getBulletinUrl() { return bulletinUrl; }

    public void setBulletinUrl(String bulletinUrl) { this.bulletinUrl = bulletinUrl; }

    public String getSdkTitle() { return sdkTitle; }

    public void setSdkTitle(String sdkTitle) { this.sdkTitle = sdkTitle; }

    public String getUserClauseUrl() { return userClauseUrl; }

    public void setUserClauseUrl(String userClauseUrl) { this.userClauseUrl = userClauseUrl; }

    public String getSimulatorRegister() { return simulatorRegister; }

    public void setSimulatorRegister(String simulatorRegister) { this.simulatorRegister = simulatorRegister; }

    /**
     * Stays false unless setForceIdentify received exactly "1"; null, "0" or " 1" all give false.
     */
    public boolean isForceIdentify() { return forceIdentify; }

    /** From identifyClose: "1" closes the way out of the identity view, so identifying is forced. */
    public void setForceIdentify(String identifyClose) { this.forceIdentify = "1".equals(identifyClose); }

    @Override
    public String toString() {
        return "UserInitRes{status=" + status + ", msg=" + msg + ", gameName=" + gameName + ", sdkTitle=" + sdkTitle + "}";
    }
}
