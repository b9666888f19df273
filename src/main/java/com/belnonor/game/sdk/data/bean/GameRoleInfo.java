/*
 * Holds the role data a game reports, with plain getters and setters and no checks. All values are
 * strings except balance and uploadType, so unset strings stay null and the two numbers stay 0.
 */
package com.belnonor.game.sdk.data.bean;

/**
 * The role the game reports (uploadType: the kind of event).
 */
public class GameRoleInfo {
    /**
     * Values such as level, VIP and creation time are kept as strings exactly as the game passes
     * them, with no parsing or format check.
     */
    private String serverId, serverName, roleName, roleId, roleLevel, roleCTime, roleVip,
            reincarnation, fightingCapacity, partyName;
    /**
     * Kept as a float, so fractional balances are possible, but large values lose precision.
     */
    private float balance;
    /**
     * Stays 0 until set, so a role whose upload kind was never chosen reports 0.
     */
    private int uploadType;

    public String getServerId() { return serverId; }

    public void setServerId(String serverId) { this.serverId = serverId; }

    public String getServerName() { return serverName; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public String getRoleName() { return roleName; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public String getRoleId() { return roleId; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public String getRoleLevel() { return roleLevel; }

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    public String getRoleCTime() { return roleCTime; }

    public void setRoleCTime(String roleCTime) { this.roleCTime = roleCTime; }

    public float getBalance() { return balance; }

    public void setBalance(float balance) { this.balance = balance; }

    public String getRoleVip() { return roleVip; }

    public void setRoleVip(String roleVip) { this.roleVip = roleVip; }

    public String getReincarnation() { return reincarnation; }

    public void setReincarnation(String reincarnation) { this.reincarnation = reincarnation; }

    public String getFightingCapacity() { return fightingCapacity; }

    public void setFightingCapacity(String fightingCapacity) { this.fightingCapacity = fightingCapacity; }

    public String getPartyName() { return partyName; }

    public void setPartyName(String partyName) { this.partyName = partyName; }

    public int getUploadType() { return uploadType; }

    public void setUploadType(int uploadType) { this.uploadType = uploadType; }
}
