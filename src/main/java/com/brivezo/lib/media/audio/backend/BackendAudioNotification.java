/*
 * Builds and updates one ongoing notification for the backend player, whose buttons send Actions
 * intents to BackendAudioService. showAudioNotification must run first: it creates the
 * Notification that updatePlayState and the icon loader later edit in place and repost under the
 * same id, and both do nothing while it is null. isSingleAudio chooses between the three-button
 * and the one-button layout, and onDestroy cancels the app's notifications and drops the stored
 * one.
 */
package com.brivezo.lib.media.audio.backend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brivezo.lib.media.R;
import com.brivezo.lib.media.audio.Audio;
import com.brivezo.lib.media.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BackendAudioNotification
{
    /**
     * A fixed id from the string's hashCode, so every notify call replaces the same notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = "com.brivezo.android.BackendAudioNotification".hashCode();
    
    private Context mContext;
    private NotificationManager mNotificationManager;
    private Notification mNotification;

    private boolean isSingleAudio;

    public BackendAudioNotification(Context context)
    {
        this.mContext = context;
        mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * 设置是否当前为单音频
     * 
     * @param isSingleAudio
     */
    void setSingleAudio(boolean isSingleAudio)
    {
        // Takes effect on the next showAudioNotification; updatePlayState also reads it to pick
        // which button's image to swap, so it should match the layout last shown.
        this.isSingleAudio = isSingleAudio;
    }

    /**
     * 展示音频通知栏
     * 
     * @param audio 要播放的音频
     */
    void showAudioNotification(Audio audio)
    {
        //create custom notification layout
        RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.notification_audio_play);
        //set text
        remoteView.setTextViewText(R.id.title, audio.title);
        remoteView.setTextViewText(R.id.content, audio.content);

        //如果当前是多音频模式
        if (!isSingleAudio)
        {
            // Multi-audio mode shows play, previous and next and hides play_single; the toggle
            // starts with the pause image, the same one updatePlayState uses for states 5 and 1.
            remoteView.setViewVisibility(R.id.play, View.VISIBLE);
            remoteView.setViewVisibility(R.id.pre, View.VISIBLE);
            remoteView.setViewVisibility(R.id.next, View.VISIBLE);
            remoteView.setViewVisibility(R.id.play_single, View.GONE);
            remoteView.setImageViewResource(R.id.play, R.drawable.lib_media_n_audio_pause);
            remoteView.setOnClickPendingIntent(R.id.play, createAudioIntent(Actions.TOGGLE));
            remoteView.setOnClickPendingIntent(R.id.pre, createAudioIntent(Actions.PRE_AUDIO));
            remoteView.setOnClickPendingIntent(R.id.next, createAudioIntent(Actions.NEXT_AUDIO));
        }
        //否则当前是单音频模式
        else
        {
            // Single-audio mode shows only play_single, which sends the same TOGGLE action.
            remoteView.setViewVisibility(R.id.play, View.GONE);
            remoteView.setViewVisibility(R.id.pre, View.GONE);
            remoteView.setViewVisibility(R.id.next, View.GONE);
            remoteView.setViewVisibility(R.id.play_single, View.VISIBLE);
            remoteView.setImageViewResource(R.id.play_single, R.drawable.lib_media_n_audio_pause);
            remoteView.setOnClickPendingIntent(R.id.play_single, createAudioIntent(Actions.TOGGLE));
        }

        // Falls back to a transparent color resource when the audio has no positive small icon id.
        mNotification = build(remoteView,
                (audio.iconSmallNotification > 0 ? audio.iconSmallNotification : R.color.lib_media_transparent));

        // 当前音频信息
        String currentAudioInfo = audio.title + audio.content;
        mNotification.tickerText = Utils.formatString(mContext, R.string.notification_background_play_ticker,
                currentAudioInfo);
        // FLAG_NO_CLEAR keeps the notification from being cleared while this layout is shown;
        // deleteIntent sends CLEAR to the service if it is dismissed.
        mNotification.flags = Notification.FLAG_NO_CLEAR;
        mNotification.deleteIntent = createAudioIntent(Actions.CLEAR);

        // Posted before the image loads, so title, text and buttons appear at once; the image view
        // is filled in later by loadImage.
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

        // 异步加载通知栏图标
        String iconUrl = TextUtils.isEmpty(audio.icon) ? audio.iconDefault : audio.icon;
        // Uses audio.icon unless it is empty, otherwise iconDefault.
        loadImage(iconUrl);
    }

    private PendingIntent createAudioIntent(String action)
    {
        // All intents share request code 0 but differ in action, so each stays a distinct
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes extras on reuse.
        return PendingIntent.getService(mContext, 0, new Intent(mContext, BackendAudioService.class).setAction(action),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 异步下载图片，完成后设置到通知栏
     * 
     * @param url 图片地址
     */
    private void loadImage(String url)
    {
        // A new OkHttpClient per load; the callback runs on an OkHttp background thread and
        // reposts from there. A failed request or a body that does not decode sets a null bitmap,
        // which clears the image view.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                updateNotificationIcon(null);
            }

            @Override public void onResponse(Call call, Response response)
                throws IOException {
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                if (bitmap == null || bitmap.isRecycled())
                {
                    updateNotificationIcon(null);
                }
                else
                {
                    updateNotificationIcon(bitmap);
                }
            }
        });
    }

    /** 更新当前的播放状态 **/
    void updatePlayState(byte state)
    {
        if (mNotification != null && mNotification.contentView != null)
        {
            // States 5 and 1 show the pause image and make the notification non-clearable; states
            // 4 and -1 show the play image and replace FLAG_NO_CLEAR with FLAG_AUTO_CANCEL so it
            // can be dismissed. Any other state reposts it unchanged.
            if (state == 5 || state == 1)
            {
                if (isSingleAudio)
                {
                    mNotification.contentView.setImageViewResource(R.id.play_single, R.drawable.lib_media_n_audio_pause);
                }
                else
                {
                    mNotification.contentView.setImageViewResource(R.id.play, R.drawable.lib_media_n_audio_pause);
                }
                mNotification.flags = Notification.FLAG_NO_CLEAR;
            }
            else if (state == 4 || state == -1)
            {
                if (isSingleAudio)
                {
                    mNotification.contentView.setImageViewResource(R.id.play_single, R.drawable.lib_media_n_audio_play);
                }
                else
                {
                    mNotification.contentView.setImageViewResource(R.id.play, R.drawable.lib_media_n_audio_play);
                }
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            }

            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }

    void onDestroy()
    {
        if (mNotificationManager != null)
        {
            // cancelAll removes every notification this app posted, not only NOTIFICATION_ID;
            // clearing mNotification then turns later updates and icon callbacks into no-ops.
            mNotificationManager.cancelAll();
        }
        mNotification = null;
    }

    @SuppressWarnings("deprecation")
    private Notification build(RemoteViews remoteView, int smallIconResId)
    {
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setContent(remoteView);
        builder.setSmallIcon(smallIconResId);
        // build() from API 16 on, the deprecated getNotification below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            return builder.build();
        }
        else
        {
            return builder.getNotification();
        }
    }

    private void updateNotificationIcon(Bitmap bitmap)
    {
        if (mNotification != null)
        {
            mNotification.contentView.setImageViewBitmap(R.id.image, bitmap);
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }
}
