/*
 * Mutable bean that carries one payment request's order, product, server, role and currency
 * details to IPlatformSdk.payPlatformSdk. No setter validates or converts its input, so unset
 * strings stay null and unset numbers stay 0.
 */
package com.belnonor.game.sdk.platform;

public class PayData {
    private String boRanOrderNum;
    private String productId;
    private String productName;
    private String productDec;
    /**
     * Held as a float, so decimal amounts such as 0.1 are not exact; round when converting to
     * integer minor units.
     */
    private float money;
    /**
     * Integer, so a fractional rate cannot be stored.
     */
    private int exchangeRate;
    /**
     * Server and role ids are strings, so numeric ids are passed as text without conversion.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String partyName;
    private String roleVip;
    private String currencyName;
    private int productCount;
    /**
     * A float like money, with the same rounding caveat.
     */
    private float balance;
    /**
     * Free-form string, stored and returned as given with no parsing.
     */
    private String extInfo;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getBoRanOrderNum() {
        return boRanOrderNum;
    }

    public void setBoRanOrderNum(String boRanOrderNum) {
        this.boRanOrderNum = boRanOrderNum;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDec() {
        return productDec;
    }

    public void setProductDec(String productDec) {
        this.productDec = productDec;
    }

    public float getMoney() {
        return money;
    }

    /**
     * Zero or negative amounts are kept unchanged, so any range check falls to the caller or the
     * platform adapter.
     */
    public void setMoney(float money) {
        this.money = money;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public int getProductCount() {
        return productCount;
    }

    /**
     * No lower bound is enforced; 0 or negative counts are kept as passed.
     */
    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
