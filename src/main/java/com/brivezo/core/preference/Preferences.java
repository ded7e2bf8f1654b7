/*
 * Each group of getters and setters reads and writes its own private file through common, push or
 * settings. Every setter uses apply, so writes reach disk asynchronously but later reads in the
 * process see them at once. Order creation times share the common file under a per-order key. The
 * push and settings flags each carry their own default for when nothing has been saved.
 */
package com.brivezo.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.brivezo.app.MovieApp;

/**
 * 通用的偏好存储：任意键值（PREF_COMMON_INFO）、推送设置（PREF_PUSH_INFO）和应用设置（PREF_SETTINGS）。
 * 不带 Context 的方法使用 Application。
 */
public final class Preferences {

	/**
	 * The prefix is joined with the order id; for example, order id 123 is stored under
	 * order_create_time_123.
	 */
	private static final String KEY_ORDER_CREATE_TIME = "order_create_time_";

	// ==================== 任意键值 ====================

	public static void put(Context context, String key, String value) {
		common(context).edit().putString(key, value).apply();
	}

	public static void put(Context context, String key, boolean value) {
		common(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * An int passed to put widens to this long overload and is stored as a long. Read such a key
	 * with get(..., long), because SharedPreferences throws ClassCastException when getInt meets a
	 * long.
	 */
	public static void put(Context context, String key, long value) {
		common(context).edit().putLong(key, value).apply();
	}

	/**
	 * This is named putInt rather than put so the value is stored as an int, matching getInt.
	 */
	public static void putInt(Context context, String key, int value) {
		common(context).edit().putInt(key, value).apply();
	}

	public static String get(Context context, String key, String defValue) {
		return common(context).getString(key, defValue);
	}

	public static boolean get(Context context, String key, boolean defValue) {
		return common(context).getBoolean(key, defValue);
	}

	public static long get(Context context, String key, long defValue) {
		return common(context).getLong(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return common(context).getInt(key, defValue);
	}

	// ==================== 订单 ====================

	/**
	 * 订单的创建时间，没有保存过时返回 0
	 */
	public static long getOrderCreateTime(Context context, String orderId) {
		return common(context).getLong(KEY_ORDER_CREATE_TIME + orderId, 0);
	}

	public static void saveOrderCreateTime(Context context, String orderId, long time) {
		common(context).edit().putLong(KEY_ORDER_CREATE_TIME + orderId, time).apply();
	}

	// ==================== 推送 ====================

	public static void savePushInfo(Context context, String channelId, String userId) {
		// Both ids go in one edit, so they are written together.
		push(context).edit()
				.putString(Constant.KEY_BD_PUSH_CHANNEL_ID, channelId)
				.putString(Constant.KEY_BD_PUSH_USER_ID, userId)
				.apply();
	}

	public static void savePushInfo(String channelId, String userId) {
		savePushInfo(MovieApp.sInstance, channelId, userId);
	}

	/**
	 * Returns "" when no push registration has been saved.
	 */
	public static String getBDPushChannelId(Context context) {
		return push(context).getString(Constant.KEY_BD_PUSH_CHANNEL_ID, "");
	}

	public static String getBDPushChannelId() {
		return getBDPushChannelId(MovieApp.sInstance);
	}

	public static String getBDPushUserId(Context context) {
		return push(context).getString(Constant.KEY_BD_PUSH_USER_ID, "");
	}

	public static String getBDPushUserId() {
		return getBDPushUserId(MovieApp.sInstance);
	}

	/**
	 * Sound, vibration and the indicator default to on when never saved; only do-not-disturb
	 * defaults to off.
	 */
	public static boolean isPushVoiceEnable() {
		return push(MovieApp.sInstance).getBoolean(Constant.KEY_PUSH_VOICE, true);
	}

	public static void savePushVoiceEnable(boolean enable) {
		push(MovieApp.sInstance).edit().putBoolean(Constant.KEY_PUSH_VOICE, enable).apply();
	}

	public static boolean isPushVibrateEnable() {
		return push(MovieApp.sInstance).getBoolean(Constant.KEY_PUSH_VIBRATE, true);
	}

	public static void savePushVibrateEnable(boolean enable) {
		push(MovieApp.sInstance).edit().putBoolean(Constant.KEY_PUSH_VIBRATE, enable).apply();
	}

	public static boolean isPushIndicatorEnable() {
		return push(MovieApp.sInstance).getBoolean(Constant.KEY_PUSH_INDICATOR, true);
	}

	public static void savePushIndicatorEnable(boolean enable) {
		push(MovieApp.sInstance).edit().putBoolean(Constant.KEY_PUSH_INDICATOR, enable).apply();
	}

	/**
	 * 免打扰，默认关闭
	 */
	public static boolean isPushAvoidEnable() {
		return push(MovieApp.sInstance).getBoolean(Constant.KEY_PUSH_AVOID, false);
	}

	public static void savePushAvoidEnable(boolean enable) {
		push(MovieApp.sInstance).edit().putBoolean(Constant.KEY_PUSH_AVOID, enable).apply();
	}

	// ==================== 应用设置 ====================

	public static boolean isAlipassEnable() {
		// Alipass stays on unless saveAlipassEnable(false) has been called.
		return settings(MovieApp.sInstance).getBoolean(Constant.KEY_ALIPASS_ENABLE, true);
	}

	public static void saveAlipassEnable(boolean enable) {
		settings(MovieApp.sInstance).edit().putBoolean(Constant.KEY_ALIPASS_ENABLE, enable).apply();
	}

	/**
	 * 是否用听筒播放语音，默认用扬声器
	 */
	public static boolean isVoiceHandsetPlay() {
		return settings(MovieApp.sInstance).getBoolean(Constant.KEY_VOICE_HANDSET_PLAY, false);
	}

	/**
	 * 语音的播放模式：听筒播放时为 AudioManager.MODE_IN_CALL，否则为 -1（不改变系统的音频模式）
	 */
	public static int getVoicePlayMode() {
		return isVoiceHandsetPlay() ? AudioManager.MODE_IN_CALL : -1;
	}

	/**
	 * True until saveNotNotifyLaunchApp is called, and nothing here sets it back to true.
	 */
	public static boolean isNeedNotifyLaunchApp() {
		return settings(MovieApp.sInstance).getBoolean(Constant.KEY_NOTIFY_LAUNCH_APP, true);
	}

	public static void saveNotNotifyLaunchApp() {
		settings(MovieApp.sInstance).edit().putBoolean(Constant.KEY_NOTIFY_LAUNCH_APP, false).apply();
	}

	/**
	 * Unlike the other settings getters it takes a Context, and it defaults to enabled.
	 */
	public static boolean isShareKotaOrderEnable(Context context) {
		return settings(context).getBoolean(Constant.KEY_SHARE_KOTA_ORDER_ENABLE, true);
	}

	/**
	 * Each helper opens its file by name on every call; the framework caches instances per name,
	 * so repeated calls are cheap.
	 */
	private static SharedPreferences common(Context context) {
		return context.getSharedPreferences(Constant.PREF_COMMON_INFO, Context.MODE_PRIVATE);
	}

	private static SharedPreferences push(Context context) {
		return context.getSharedPreferences(Constant.PREF_PUSH_INFO, Context.MODE_PRIVATE);
	}

	private static SharedPreferences settings(Context context) {
		return context.getSharedPreferences(Constant.PREF_SETTINGS, Context.MODE_PRIVATE);
	}
}
