/*
 * User and UserDetail are each stored as one JSON string under their own key and parsed back with
 * ParseUtil. The same file holds a login status and the last trading phone number. Every method
 * goes through the single preferences field.
 */
package com.brivezo.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserDetail;
import com.brivezo.util.ParseUtil;

/**
 * 当前用户信息的存储（JSON 形式保存在 PREF_USER_INFO 中）。
 * init must run before the other methods, because preferences stays null until then.
 */
public final class UserPreferences {

	private static SharedPreferences preferences = null;

	/**
	 * Only the first call with a non-null context takes effect.
	 */
	public static void init(Context context) {
		// Later calls are ignored even with a different context, so the first file opened stays in
		// use.
		if (context != null && preferences == null) {
			preferences = context.getSharedPreferences(Constant.PREF_USER_INFO, Context.MODE_PRIVATE);
		}
	}

	public static void saveUserInfo(User user) {
		// A null user is ignored rather than clearing the stored one; clearSavedUserInfo does the
		// clearing.
		if (user != null) {
			preferences.edit().putString(Constant.KEY_USER, JSON.toJSONString(user)).apply();
		}
	}

	public static void saveUserInfo(UserDetail userDetail) {
		if (userDetail != null) {
			preferences.edit().putString(Constant.KEY_USER_DETAIL, JSON.toJSONString(userDetail)).apply();
		}
	}

	/**
	 * 上次保存的用户，没有时返回 null
	 */
	public static User getLatestUser() {
		return ParseUtil.parseObject(preferences.getString(Constant.KEY_USER, null), User.class);
	}

	public static UserDetail getLatestUserDetail() {
		return ParseUtil.parseObject(preferences.getString(Constant.KEY_USER_DETAIL, null), UserDetail.class);
	}

	/**
	 * 登录状态，没有保存过时为 0
	 */
	public static int getUserLoginStatus() {
		return preferences.getInt(Constant.KEY_USER_LOGIN_STATUS, 0);
	}

	public static void setUserLoginStatus(int status) {
		preferences.edit().putInt(Constant.KEY_USER_LOGIN_STATUS, status).apply();
	}

	/**
	 * 清除保存的用户与用户详情
	 */
	public static void clearSavedUserInfo() {
		// The login status and trading phone survive this call; only the two JSON entries are
		// removed.
		preferences.edit()
				.remove(Constant.KEY_USER)
				.remove(Constant.KEY_USER_DETAIL)
				.apply();
	}

	/**
	 * 最后一次成功交易所用的手机号，没有保存过时返回 defaultPhone
	 */
	public static String getLastPhoneTrade(String defaultPhone) {
		String phone = preferences.getString(Constant.KEY_USER_PHONE_FOR_TRADE, null);
		// A saved empty number also falls back to defaultPhone.
		return TextUtils.isEmpty(phone) ? defaultPhone : phone;
	}

	public static void savePhoneTrade(String phone) {
		preferences.edit().putString(Constant.KEY_USER_PHONE_FOR_TRADE, phone).apply();
	}
}
