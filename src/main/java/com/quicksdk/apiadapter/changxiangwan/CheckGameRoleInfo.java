/*
 * Holds the last reported role in one static field; each getter returns that role's value, or ""
 * while no role has been set.
 */
package com.quicksdk.apiadapter.changxiangwan;

import com.quicksdk.entity.GameRoleInfo;

// 保存游戏最近一次上报的角色信息
public class CheckGameRoleInfo {
    /**
     * Shared across the process and replaced on every set; null until the first set.
     */
    private static GameRoleInfo roleInfo;

    public static void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        // Passing null makes every getter return "" again.
        roleInfo = gameRoleInfo;
    }

    public static String getGameRoleID() {
        return roleInfo == null ? "" : roleInfo.getGameRoleID();
    }

    public static String getGameRoleName() {
        return roleInfo == null ? "" : roleInfo.getGameRoleName();
    }

    public static String getGameRoleLevel() {
        return roleInfo == null ? "" : roleInfo.getGameRoleLevel();
    }

    public static String getServerID() {
        return roleInfo == null ? "" : roleInfo.getServerID();
    }

    public static String getServerName() {
        return roleInfo == null ? "" : roleInfo.getServerName();
    }

    public static String getGameBalance() {
        return roleInfo == null ? "" : roleInfo.getGameBalance();
    }

    public static String getVipLevel() {
        return roleInfo == null ? "" : roleInfo.getVipLevel();
    }

    public static String getPartyName() {
        return roleInfo == null ? "" : roleInfo.getPartyName();
    }
}
