/*
 * Integer status codes reported to callers, grouped by range: 101 to 199 for SDK startup progress
 * and 200 to 299 for business results. Each operation gets its own tens block, such as 210 for
 * login, 220 for pay and 240 for exit.
 */
package com.belnonor.game.sdk;

/**
 * // 101～199 SDK操作进度
 * // 200～299 SDK业务操作
 *
 */
public class SDKStatusCode {
    public static final int INIT_SUCC = 101;//初始化SDK成功
    public static final int INIT_FAIL = 103;//初始化SDK失败

    public static final int REG_SUCCESS = 200;//注册成功
    public static final int LOGIN_SUCCESS = 210;//登录成功
    public static final int LOGIN_ERROR = 211;//登录失败
    public static final int LOGIN_CANCEL = 212;//登录取消
    public static final int LOGOUT = 215;//退出登录
    public static final int LOG_SWITCH = 216;//切换登录

    public static final int PAY_CANCEL = 221;//支付取消
    public static final int PAY_ERROR = 222;//支付失败
    public static final int PAY_SUCCESS = 223;//支付成功

    /**
     * Results of the role-reporting operation; these two have no inline label, so their meaning
     * comes only from the names.
     */
    public static final int GAME_ROLE_SUCCESS = 231;
    public static final int GAME_ROLE_FAIL = 232;

    public static final int GAME_EXIT_SUCCESS = 241;//退出游戏成功
    public static final int GAME_EXIT_CANCEL = 242;//退出游戏取消
    public static final int GAME_EXIT_UNTREATED = 243;//该方法未处理

    public static final int CHECK_AGE_SUCCESS = 261;//实名认证成功
    public static final int CHECK_AGE_FAIL = 262;//实名认证失败

    /**
     * Returned on the first call of the SDK's logout, as success or fail.
     */
    public static final int LOGOUT_SDK_SUCCESS = 271;//首次调用sdk的logout success()方法返回
    public static final int LOGOUT_SDK_FAIL = 272;//首次调用sdk的logout fail()方法返回
}
