/*
 * Integer result codes for a platform SDK's init, login, payment, age-check and logout outcomes.
 * The values run from 1 to 13, except the age-check cancel, which is -10. PlatformPay reads the
 * payment codes and treats any code it does not list as failure.
 */
package com.belnonor.game.sdk.platform;

public class PlatfromStatusCode {
	//sdk初始化成功
	public static final int INIT_SUCC = 1;
	//sdk初始化失败
	public static final int INIT_FAIL = 2;

	//登陆成功
	public static final int LOGIN_SUCCESS = 3;
	//登陆取消
	public static final int LOGIN_CANCEL = 4;
	//登陆失败
	public static final int LOGIN_FAIL = 5;

	//支付成功
	public static final int PAY_SUCCESS = 6;
	//支付取消
	public static final int PAY_CANCEL = 7;
	//支付失败
	public static final int PAY_FAIL = 8;
	//支付已提交，回调没有具体的订单结果
	public static final int PAY_SUBMIT_ORDER = 9;

	// 验证年龄成功
	public static final int CHECK_AGE_SUCCESS = 10;
	// 验证年龄失败
	public static final int CHECK_AGE_FAIL = 11;
	// 验证年龄取消
	public static final int CHECK_AGE_CANCEL = -10;
	// 退出渠道SDK成功
	public static final int LOGOUT_SDK_SUCCESS = 12;
	// 退出渠道SDK失败
	public static final int LOGOUT_SDK_FAIL = 13;
}
