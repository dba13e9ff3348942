/*
 * Application subclass that holds process-wide, in-memory state shared between screens: login
 * identity (uid, username, token), several boolean flags, a tab index used when switching pages,
 * two image URLs and a customer-message count. onCreate stores the application context in a static
 * field so getAppContext and getApplication can return it without an Activity, then starts JPush
 * in debug mode. These fields live only as long as the process does. isLogin reads the persisted
 * "user" preferences instead.
 */
package com.zalvivio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.zalvivio.utils.Util;

public class AppContext extends Application {
	/**
	 * Set once in onCreate and returned by both static getters; it stays null if read before
	 * onCreate has run.
	 */
	private static Context appContext;
	// 版本更新
	private boolean isUpdate;
	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	private boolean isJoin;

	public boolean isJoin() {
		return isJoin;
	}

	public void setJoin(boolean isJoin) {
		this.isJoin = isJoin;
	}

	private boolean isSubmit;

	public boolean isSubmit() {
		return isSubmit;
	}

	public void setSubmit(boolean isSubmit) {
		this.isSubmit = isSubmit;
	}

	private String tryimageUrl;
	private String activityimageurl;

	public String getTryimageUrl() {
		return tryimageUrl;
	}

	public void setTryimageUrl(String tryimageUrl) {
		this.tryimageUrl = tryimageUrl;
	}

	public String getActivityimageurl() {
		return activityimageurl;
	}

	public void setActivityimageurl(String activityimageurl) {
		this.activityimageurl = activityimageurl;
	}

	public static Context getAppContext() {
		return appContext;
	}

	private boolean flag;
	private int tab;// 页面切换传值

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	private int shareto;

	public int getShareto() {
		return shareto;
	}

	public void setShareto(int shareto) {
		this.shareto = shareto;
	}

	/**
	 * Starts at -1 and keeps that value until setUid is called.
	 */
	private int uid = -1;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * In-memory count that SlidingFragment.ShowCount reads to decide whether to show the
	 * customer-message badge.
	 */
	private int custCount;

	public int getCustCount() {
		return custCount;
	}

	public void setCustCount(int custCount) {
		this.custCount = custCount;
	}

	public static Context getApplication() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The null check keeps the first captured context if onCreate ever runs again.
		if (appContext == null) {
			appContext = this.getApplicationContext();
		}
		
		// Debug mode is set before init so that it already applies while JPush starts.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	/**
	 * Answers from the persisted "user" preferences through Util.isLogin, not from the in-memory
	 * uid or username, so it matches the check SlidingFragment makes.
	 */
	public boolean isLogin() {
		SharedPreferences sp = this
				.getSharedPreferences("user", android.content.Context.MODE_PRIVATE);
		return Util.isLogin(sp);
	}
}
