package com.brivezo.lib.media.audio;

import android.content.Context;
import android.media.AudioManager;

import com.brivezo.android.R;
import com.brivezo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public final class VoiceManager
{
    private final static float VOLUME_MINIMUM_RANGE = 0.5f;

    /**
     * Whether the low volume prompt has already been checked, keyed by context class name.
     */
    private static Map<String, Boolean> sVolumePrompted = new HashMap<String, Boolean>();

    /**
     * 检测声音是否过低
     */
    public static boolean shouldPromptVolumeLow(final Context context)
    {
        return shouldPromptVolumeLow(context, VOLUME_MINIMUM_RANGE);
    }

    /**
     * 检测声音是否过低
     *
     * @param context
     * @param volumeRange
     * @return
     */
    public static boolean shouldPromptVolumeLow(final Context context, float volumeRange)
    {
        boolean pormpt = false;
        // The key is the class name, so every instance of the same Activity class shares one
        // prompt flag until resetPromptVolumeLow is called.
        final String subjectKey = context.getClass().getName();

        // Only prompt once in one Activity
        if (!sVolumePrompted.containsKey(subjectKey) || !sVolumePrompted.get(subjectKey))
        {
            // Mark as prompted
            sVolumePrompted.put(subjectKey, true);

            // Compare current volume with the given fraction of the maximum volume
            final AudioManager am = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
            // The flag is set before this check, so a check that finds the volume high enough
            // still uses up this Activity's one prompt.
            final int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Example: a maximum of 15 with range 0.5 gives 7.5, so volume 7 prompts and volume 8
            // does not.
            final float minVolume = maxVolume * volumeRange;
            if (currentVolume < minVolume)
            {
                pormpt = true;
            }
        }

        return pormpt;
    }

    public static void resetPromptVolumeLow(final Context context)
    {
        final String subjectKey = context.getClass().getName();
        // Storing false lets the next shouldPromptVolumeLow call check the volume again.
        sVolumePrompted.put(subjectKey, false);
    }

    /**
     * 声音过低时提示调高音量, 每个页面只提示一次(直到resetToastEnable)
     */
    public static void checkVolumnSetting(final Context context)
    {
        if (shouldPromptVolumeLow(context))
        {
            ToastUtil.showShort(context, R.string.msg_volumn_setting_low);
        }
    }

    /**
     * 页面再次显示时, 允许再提示一次
     */
    public static void resetToastEnable(final Context context)
    {
        resetPromptVolumeLow(context);
    }
}
