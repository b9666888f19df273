/*
 * Holds the server's initialization settings as one shared instance. initData copies the fields of
 * a parsed UserInitRes into it, but only when the call passes the isSDKInvoke caller check. The
 * getters then serve those values, which stay null, with isInitSuc false, until that has happened.
 */
package com.belnonor.game.sdk.data;

import android.text.TextUtils;

import com.belnonor.game.sdk.data.bean.UserInitRes;

public class InitDataContainer {

	private boolean isInitSuc = false;
	private static InitDataContainer mInstance = null;
	private String forgotPwdUrl;
	private String loginFbTips;
	private String bulletinUrl;
	private String sdkTitle;
	private String userClauseUrl;
	private String simulatorRegister;
	private boolean forceIdentify=false;
	private InitDataContainer() {
	}

	/**
	 * Double-checked locking: the unlocked test skips the lock after the first call, and the inner
	 * test stops two racing threads from each creating an instance.
	 */
	public static InitDataContainer getInstance() {
		if (null == mInstance) {
			synchronized (InitDataContainer.class) {
				if (null == mInstance) {
					mInstance = new InitDataContainer();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * 是否通过SDK方式调用一点item
	 */
	public static boolean isSDKInvoke() {
		try {
			int x[] = new int[2];
			// Writing past a two-element array always throws, so the catch gets a stack trace
			// taken here: frame 0 is this method, frame 1 its caller, and frame 2 the caller's
			// caller, whose class decides the result.
			x[4] = 0x1;
		} catch (ArrayIndexOutOfBoundsException e) {
			StackTraceElement trace[] = e.getStackTrace();
			// A trace of fewer than three frames, or an empty class name, counts as an SDK call.
			if (trace.length < 3)
				return true;
			String className = trace[2].getClassName();
			if(TextUtils.isEmpty(className) || className.startsWith("com.belnonor.game.sdk") || className.startsWith("com.belnonor.game.ads"))
				return true;
			else
				return false;
		}
		return true;
	}

	public UserInitRes userInitRes=null;
	// ------------------- 接口服务
	public void initData(UserInitRes userInitRes) {
		// Calls traced outside the two package prefixes return silently and leave every field and
		// isInitSuc unchanged; userInitRes must be non-null past this point.
		if(!isSDKInvoke())return;
		isInitSuc = true;
		this.forgotPwdUrl = userInitRes.getForgotPwdUrl();
		this.loginFbTips = userInitRes.getLoginFbTips();
		this.bulletinUrl = userInitRes.getBulletinUrl();
		this.sdkTitle = userInitRes.getSdkTitle();
		this.userClauseUrl = userInitRes.getUserClauseUrl();
		this.simulatorRegister = userInitRes.getSimulatorRegister();
		this.forceIdentify = userInitRes.isForceIdentify();
		this.userInitRes=userInitRes;
	}

	/**
	 * 获取找回密码的接口
	 */
	public String getForgotPwdUrl() {
		return forgotPwdUrl;
	}

	/**
	 * Facebook快捷登录提示文本
	 */
	public String getLoginFbTips() {
		return loginFbTips;
	}

	/**
	 * 公测公告信息
	 */
	public String getBulletinUrl() {
		return bulletinUrl;
	}

	/**
	 * 设置SDK的主标题头部展示内容
	 */
	public String getSdkTitle() {
		return sdkTitle;
	}

	/**
	 * 用户协议界面
	 */
	public String getUserClauseUrl() {
		return userClauseUrl;
	}

	/**
	 * 疑似模拟器环境下的手机号方式注册的提示文本信息
	 */
	public String getSimulatorRegister() {
		return simulatorRegister;
	}

	/**
	 * 是否强制实名
	 */
	public boolean isForceIdentify() {
		return forceIdentify;
	}

	public boolean isInitSuc() {
		return this.isInitSuc;
	}

}
