/*
 * Integer codes naming the kind of game-role event being reported, numbered 1 through 7 as plain
 * int constants that callers pass as bare values.
 */
package com.belnonor.game.sdk;

/************************************************
 * 上传游戏角色消息类型
 ***********************************************/
public class BrGameRoleType {
    public static final int UNDEFINED = 1;// 未定义
    public static final int JOIN_SERVER = 2;// 进入服务器
    public static final int CREATE_ROLE = 3;// 创建角色
    public static final int UPGRADE = 4;// 角色升级
    public static final int FACTION = 5;// 角色创建完成
    public static final int EXIT = 6;// 角色退出关闭游戏
    public static final int OTHER = 7;// 其他
}
