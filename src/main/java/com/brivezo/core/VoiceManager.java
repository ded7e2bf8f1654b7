/*
 * Shows a short toast when media volume is below half its maximum, unless the warning is turned
 * off for the calling context's class. The per-class flag lives in shared preferences, keyed by
 * the class's simple name, and defaults to enabled.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.brivezo.android.R;
import com.brivezo.util.ToastUtil;

/**
 * VoiceManager.java
 *
 * 声音管理
 */
public final class VoiceManager {

	private final static float volumeThreshold = 0.5f;

	private static final String prefsName = "volumn_setting_toast_history";

	private static void saveToastEnabled(Context context, boolean enabled) {
		SharedPreferences preferences = context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(context.getClass().getSimpleName(), enabled);
		editor.commit();
	}

	private static boolean isToastEnabled(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
		return preferences.getBoolean(context.getClass().getSimpleName(),
                true);
	}

	public static void checkVolumnSetting(Context context) {
		if (!isToastEnabled(context)) {
			return;
		}
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolumn = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolumn = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The integer volume is compared with a float limit: with a maximum of 15 the limit is
		// 7.5, so a volume of 7 shows the toast and 8 does not.
		if (currentVolumn < maxVolumn * volumeThreshold) {
			ToastUtil.showShort(context, R.string.msg_volumn_setting_low);
		}
	}


    public static String getVoiceCommentDirectory(){
        // Delegates to Configurators with the subdirectory name comments.
        return Configurators.createAppDirectory("comments");
    }

	public static void resetToastEnable(Context context) {
		// Turns the warning back on for this context's class.
		saveToastEnabled(context, true);
	}
}
