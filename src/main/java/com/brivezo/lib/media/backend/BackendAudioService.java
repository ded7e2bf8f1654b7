/*
 * Plays a list of Audio items through Player in the background. It is driven by the actions in
 * onStartCommand, which come both from callers and from the buttons of its own notification.
 * playList and playIndex are the shared state: PLAY replaces them through applyPlayIntent before
 * playCurrent, and the other actions work on whatever is already loaded. Player events arrive
 * through the IOnPlayListener callbacks at the end. Each event becomes an AUDIO_RECEIVER broadcast
 * and a notification update, and a finished item advances to the next one. When monitorPlay is
 * set, a one-second timer also broadcasts position and duration. Bound clients can ask for the
 * playing URI through the AIDL binder.
 */
package com.brivezo.lib.media.backend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brivezo.lib.media.Audio;
import com.brivezo.lib.media.IOnPlayListener;
import com.brivezo.lib.media.Player;
import com.brivezo.lib.media.R;
import com.brivezo.lib.media.backend.Audios.Action;
import com.brivezo.log.Log;
import com.brivezo.universalimageloader.core.ImageLoader;
import com.brivezo.universalimageloader.core.assist.FailReason;
import com.brivezo.universalimageloader.core.assist.ImageLoadingListener;
import com.brivezo.universalimageloader.core.assist.ImageSize;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台音频播放
 *
 */
public class BackendAudioService extends Service implements IOnPlayListener {

	private static final String TAG = "media.BackgroundAudioService";
	/**
	 * Derived from the class name's hash, so every notify call reuses and replaces the same
	 * notification.
	 */
	private static final int NOTIFICATION_ID = BackendAudioService.class.getName().hashCode();

	public static final String EXTRA_AUDIO_LIST = "com.brivezo.android.extra.AUDIO_PLAY_LIST";
	public static final String EXTRA_PLAY_INDEX = "com.brivezo.android.extra.AUDIO_PLAY_INDEX";
	public static final String EXTRA_MONITOR_PLAY = "com.brivezo.android.extra.MONITOR_PLAY";
	public static final String EXTRA_NOTIFICATION_SMALL_ICON = "com.brivezo.android.extra.notification_small_icon";

	private NotificationManager notificationManager;
	/**
	 * Null until the first showNotification. After that, the update methods change its contentView
	 * and post it again.
	 */
	private Notification notification;
	private Player player;
	
	private AIDLServiceBinder binder = new AIDLServiceBinder();
	private List<Audio> playList;
	/**
	 * Index into playList. completePlayback sets it to -1, and playCurrent resets any negative
	 * value to 0.
	 */
	private int playIndex;
	/**
	 * Non-null only while progress ticks are scheduled; the start and stop methods keep at most
	 * one timer.
	 */
	private Timer timer;
	/**
	 * Read from every PLAY intent and defaults to false; it decides whether progress ticks run.
	 */
	private boolean monitorPlay;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "....onCreate");
		
		player = new Player(this);
		// Registering this service as the listener is what makes the onPlay callbacks below fire.
		player.setIOnPlayListener(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "------ onDestroy...");
		// cancelAll removes every notification this app has posted, not only NOTIFICATION_ID.
		if(notificationManager != null) notificationManager.cancelAll();
		stopProgressTimer();
		if(player != null) player.stop();
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "....onStartCommand, startId: " + startId);
		if(intent != null){
			final String action = intent.getAction();
			if(Action.PLAY.equals(action)){
				// Only PLAY loads a new list, and it must come before playCurrent.
				applyPlayIntent(intent);
				playCurrent();
			}else if(Action.PAUSE.equals(action)){
				pausePlayback();
			}else if(Action.RESTART.equals(action)){
				restartPlayback();
			}else if(Action.STOP.equals(action)){
				stopPlayback();
			}else if(Action.TOGGLE.equals(action)){
				togglePlayback();
			}else if(Action.PRE_AUDIO.equals(action)){
				playPrevious();
			}else if(Action.NEXT_AUDIO.equals(action)){
				playNext();
			}else if(Action.CLEAR.equals(action)){
				completePlayback();
			}else if(Action.STATE.equals(action)){
				broadcastCurrentState();
			}
		}
		return Service.START_NOT_STICKY; //not recreated after being killed
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private void broadcastCurrentState() {
		final String state;
		// A paused player also reports COMPLETED here. This reply carries no position or duration,
		// so the receiver forwards 0 and 0 for them.
		if (player == null || !player.isPlaying()) {
			state = "com.brivezo.android.state.COMPLETED"; 	// 未播放状态
		}else{
			state = "com.brivezo.android.state.PLAYING"; 	// 播放状态
		}
		Intent i = new Intent(Audios.Action.AUDIO_RECEIVER);
		i.putExtra(Audios.Extra.AUDIO_STATE, state);
		i.putExtra(Audios.Extra.CURRENT_INDEX, playIndex);
		sendBroadcast(i);
	}

	/**
	 * Error code 1 comes from a null list entry; other codes come from the player's completion
	 * callback.
	 */
	private void broadcastError(int errorCode) {
		Intent i = new Intent(Audios.Action.AUDIO_RECEIVER);
		i.putExtra(Audios.Extra.AUDIO_STATE, "com.brivezo.android.state.ERROR");
		i.putExtra(Audios.Extra.CURRENT_INDEX, playIndex);
		i.putExtra(Audios.Extra.ERROR_CODE, errorCode);
		sendBroadcast(i);
	}

	private void applyPlayIntent(Intent intent) {
		// The list is reset before the extra is checked. Without EXTRA_AUDIO_LIST the list stays
		// empty and playIndex is kept, so playCurrent returns false and resets the index to 0.
		playList = new ArrayList<Audio>();
		if(intent.hasExtra(EXTRA_AUDIO_LIST)){
			playList = intent.getParcelableArrayListExtra(EXTRA_AUDIO_LIST);
			playIndex = intent.getIntExtra(EXTRA_PLAY_INDEX, 0);
		}
		monitorPlay = intent.getBooleanExtra(EXTRA_MONITOR_PLAY, false);
	}

	private void showNotification(Audio audio) {
		// The image is loaded as a 60 dp square.
		final int iconWidth = ResourceUtil.dp2px(this, 60);
		RemoteViews contentVeiw = new RemoteViews(getApplication().getPackageName(), R.layout.notification_audio_play);
		contentVeiw.setTextViewText(R.id.title, audio.title);
		contentVeiw.setTextViewText(R.id.content, audio.content);

		// A single item shows only the play_single button. A list shows the play, previous and
		// next buttons. Both toggle buttons send TOGGLE.
		if(isSingleAudio()){// 单写音频
			contentVeiw.setViewVisibility(R.id.play, View.GONE);
			contentVeiw.setViewVisibility(R.id.pre, View.GONE);
			contentVeiw.setViewVisibility(R.id.next, View.GONE);
			contentVeiw.setViewVisibility(R.id.play_single, View.VISIBLE);
			contentVeiw.setImageViewResource(R.id.play_single, R.drawable.lib_media_n_audio_pause);
			
			Intent toggleIntent = new Intent(this, BackendAudioService.class);
			toggleIntent.setAction(Action.TOGGLE);
			// All PendingIntents use request code 0, but their actions differ, so each is a
			// separate PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras.
			contentVeiw.setOnClickPendingIntent(R.id.play_single, PendingIntent.getService(this, 0, toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}else{ // 一组音频
			contentVeiw.setViewVisibility(R.id.play, View.VISIBLE);
			contentVeiw.setViewVisibility(R.id.pre, View.VISIBLE);
			contentVeiw.setViewVisibility(R.id.next, View.VISIBLE);
			contentVeiw.setViewVisibility(R.id.play_single, View.GONE);
			contentVeiw.setImageViewResource(R.id.play, R.drawable.lib_media_n_audio_pause);

			Intent toggleIntent = new Intent(this, BackendAudioService.class);
			toggleIntent.setAction(Action.TOGGLE);
			contentVeiw.setOnClickPendingIntent(R.id.play, PendingIntent.getService(this, 0, toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			
			Intent preIntent = new Intent(this, BackendAudioService.class);
			preIntent.setAction(Action.PRE_AUDIO);
			contentVeiw.setOnClickPendingIntent(R.id.pre, PendingIntent.getService(this, 0, preIntent, PendingIntent.FLAG_UPDATE_CURRENT));

			Intent nextIntent = new Intent(this, BackendAudioService.class);
			nextIntent.setAction(Action.NEXT_AUDIO);
			contentVeiw.setOnClickPendingIntent(R.id.next, PendingIntent.getService(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		// From API 11 the builder takes the custom view, using R.color.transparent when the item
		// has no positive small-icon id. Below that, the view is assigned after build.
		if(Build.VERSION.SDK_INT >= 11) {
			builder.setContent(contentVeiw);
			if (audio.iconSmallNotification > 0) {
				builder.setSmallIcon(audio.iconSmallNotification);
			} else {
				builder.setSmallIcon(R.color.transparent);
			}
	    	notification = builder.build();
	    }else{
	    	notification = builder.build();
	    	notification.contentView = contentVeiw;
	    }
		notification.tickerText = TextUtil.formatString(this, R.string.notification_background_play_ticker, audio.title + audio.content);
		// Assigning the flags replaces all of them; updateNotificationState switches between this
		// value and FLAG_AUTO_CANCEL.
		notification.flags = Notification.FLAG_NO_CLEAR;	//playing, can't be cleared
		Intent deleteIntent = new Intent(this, BackendAudioService.class);
		deleteIntent.setAction(Action.CLEAR);
		// Dismissing the notification sends CLEAR, which runs completePlayback and stops the
		// service.
		notification.deleteIntent = PendingIntent.getService(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationManager.notify(NOTIFICATION_ID, notification);

		// Falls back to iconDefault when icon is null or empty.
		String url = !TextUtils.isEmpty(audio.icon) ? audio.icon : audio.iconDefault;
		// Started, failed and cancelled loads all clear the image with a null bitmap; only a
		// completed load sets it. Each callback posts the notification again.
		ImageLoader.getInstance().loadImage(url, new ImageSize(iconWidth, iconWidth), null,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						updateNotificationImage(null);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						updateNotificationImage(null);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						updateNotificationImage(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						updateNotificationImage(null);
					}
				});
	}

	/**
	 * 更新通知栏图片
	 *
	 * @param bitmap
	 */
	private void updateNotificationImage(Bitmap bitmap) {
		// Relies on showNotification having built notification first, which always happens before
		// the image load is started.
		notification.contentView.setImageViewBitmap(R.id.image, bitmap);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	/**
	 * STARTED or RESTART show the pause icon and keep the notification from being cleared. PAUSED
	 * or COMPLETED show the play icon and let it be dismissed. Any other state only posts it
	 * again. Nothing happens before a notification exists.
	 */
	private void updateNotificationState(String state){
		if(notification != null && notification.contentView != null){
			if("com.brivezo.android.state.RESTART".equals(state) ||
					"com.brivezo.android.state.STARTED".equals(state)){
				if(isSingleAudio()){// 单写音频
					notification.contentView.setImageViewResource(R.id.play_single, R.drawable.lib_media_n_audio_pause);
				}else{
					notification.contentView.setImageViewResource(R.id.play, R.drawable.lib_media_n_audio_pause);
				}
				notification.flags = Notification.FLAG_NO_CLEAR;	//playing, can't be cleared
			}else if("com.brivezo.android.state.PAUSED".equals(state) ||
					"com.brivezo.android.state.COMPLETED".equals(state)){
				if(isSingleAudio()){// 单写音频
					notification.contentView.setImageViewResource(R.id.play_single, R.drawable.lib_media_n_audio_play);
				}else{
					notification.contentView.setImageViewResource(R.id.play, R.drawable.lib_media_n_audio_play);
				}
				notification.flags = Notification.FLAG_AUTO_CANCEL;	//paused, can delete
			}
			notificationManager.notify(NOTIFICATION_ID, notification);
		}
	}

	/**
	 * Always sends the PLAYING state with index, position and duration; the receiver routes these
	 * to the progress callbacks.
	 */
	private void broadcastProgress(String state, int currentPosition, int duration) {
		Intent i = new Intent(Audios.Action.AUDIO_RECEIVER);
		i.putExtra(Audios.Extra.AUDIO_STATE, "com.brivezo.android.state.PLAYING");
		i.putExtra(Audios.Extra.CURRENT_INDEX, playIndex);
		i.putExtra(Audios.Extra.CURRENT_POSITION, currentPosition);
		i.putExtra(Audios.Extra.AUDIO_DURATION, duration);
		sendBroadcast(i);
	}

	/**
	 * The URI extra is added only when non-null; among the callers, only onPlayStart passes one.
	 */
	private void broadcastPlayState(String state, int audioId, String audioUrl) {
		Intent i = new Intent(Audios.Action.AUDIO_RECEIVER);
		i.putExtra(Audios.Extra.AUDIO_STATE, state);
		i.putExtra(Audios.Extra.CURRENT_INDEX, audioId);
		if(audioUrl != null){
			i.putExtra(Audios.Extra.AUDIO_URI, audioUrl);
		}
		sendBroadcast(i);
	}

	private void startPlayer(String playUri) {
		player.startPlay(playUri);
	}
	
	/**
	 * @return true if has audio to play
	 */
	private boolean playNext() {
		// A one-item list has no next item, so this reports the end. Otherwise the index advances
		// and playCurrent clamps it: past the end it rests on the last index and returns false.
		if(isSingleAudio()){
			return false;
		}
		playIndex++;
		return playCurrent();
	}
	
	/**
	 * From index 0 this goes to -1. playCurrent then resets the index to 0 and plays nothing, so
	 * pressing previous on the first item does not replay it.
	 */
	private void playPrevious() {
		playIndex--;
		playCurrent();
	}
	
	/**
	 * 播放当前音频
	 * @return	true if has audio to play
	 */
	private boolean playCurrent(){
		// An empty list or a negative index both leave the index at 0 and play nothing.
		if(playIndex < 0 || CollectionUtil.isEmpty(playList)){
			this.playIndex = 0;
			return false;
		}
		
		final Audio audio;
		// With one item, any non-negative index plays item 0; playNext reports the end for a single
		// item.
		if(isSingleAudio()){
			audio = playList.get(0);
		}else{
			// For example, with 3 items and index 3, the index is set to 2 and false is returned
			// without playing, so the last item is not repeated.
			if(playIndex >= playList.size()){
				playIndex = playList.size() -1;
				return false;
			}
			audio = playList.get(playIndex);
		}
		
		// A null entry broadcasts error code 1 and skips ahead through playNext, which stops at the
		// end of the list. The method still returns true even if nothing after it plays.
		if(audio == null){
			broadcastError(1);
			playNext();
		}else{
			// Playback starts before the notification is shown. Progress ticks start only when
			// monitorPlay is set.
			startPlayer(audio.playUri);
			showNotification(audio);
			Log.i(TAG, "monitor play state: " + monitorPlay);
			if(monitorPlay){
				startProgressTimer();
			}
		}
		return true;
	}
	
	private void togglePlayback() {
		// When the player is valid but togglePlay returns false, the current item is played from
		// the start instead. An invalid player does the same.
		if(player.isValid()){
			if(!player.togglePlay()){
				playCurrent();
			}
		}else{
			playCurrent();
		}
		
	}
	
	private boolean isSingleAudio(){
		// True only for exactly one item; a list of any other size uses the multi-item
		// notification layout and navigation.
		return CollectionUtil.size(playList) == 1;
	}

	/**
	 * Carries no index. The receiver reacts to it by calling BackendPlayer.stop.
	 */
	private void broadcastStop() {
		Intent i = new Intent(Audios.Action.AUDIO_RECEIVER);
		i.putExtra(Audios.Extra.AUDIO_STATE, "com.brivezo.android.state.STOP");
		sendBroadcast(i);
	}

	private void pausePlayback() {
		// Pausing is skipped unless the player is playing, but the timer is still stopped when
		// monitoring is on.
		if(player != null && player.isPlaying()){
			player.pause();
		}
		if(monitorPlay){
			stopProgressTimer();
		}
	}

	private void restartPlayback() {
		// Restart happens only from a paused player, yet the timer is started whenever monitoring
		// is on.
		if(player != null && player.isPaused()){
			player.restart();
		}
		if(monitorPlay){
			startProgressTimer();
		}
	}
	
	private void stopPlayback() {
		Log.e(TAG, "stop");
		// Stops without broadcasting any state and then stops the service.
		if(player != null && player.isPlaying()){
			player.stop();
		}
		stopProgressTimer();
		stopSelf();
	}

	private void completePlayback() {
		if(player != null && player.isPlaying()){
			player.stop();
		}
		// COMPLETED is sent before playIndex becomes -1, so receivers get the index that was
		// playing. The STOP broadcast follows.
		broadcastPlayState("com.brivezo.android.state.COMPLETED", playIndex, null);
		playIndex = -1;
		stopProgressTimer();
		broadcastStop();
		stopSelf();
	}

	private void startProgressTimer() {
		// The null check prevents a second timer. The first tick runs at once, then one follows
		// every 1000 ms.
		if(timer == null){
			timer = new Timer();
			timer.schedule(new UpdateTimeTask(), 0, 1000);
		}
	}
	private void stopProgressTimer() {
		if(timer != null){
			timer.cancel();
			// A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
			// the next start creates a new one.
			timer = null;
		}
	}

	public String getPlayingUri(){
		if(playList != null){
			// Returns the item's URI only while the player reports playing; otherwise it returns
			// null.
			Audio audio = CollectionUtil.get(playList, playIndex);
			if(audio != null && player != null && player.isPlaying()){
				return audio.playUri;
			}
		}
		return null;
	}
	/**
	 * Exposes getPlayingUri to bound clients through the IBackendAudioService interface.
	 */
	class AIDLServiceBinder extends IBackendAudioService.Stub {
		@Override
		public String getPlayUri() throws RemoteException {
			return getPlayingUri();
		}
	}

	class UpdateTimeTask extends TimerTask {
		@Override
		public void run() {
			Log.w(TAG, "update timer ...");
			// Runs on the Timer's own thread; ticks that fall while the player is not playing send
			// nothing.
			if(player.isPlaying()){
				int currentTime = player.getCurrentPosition();
				int duration = player.getDuration();
				broadcastProgress("com.brivezo.android.state.PLAYING", currentTime, duration);
			}
		}
	}

	@Override
	public void onPlayPrepared(MediaPlayer mp) {
		broadcastPlayState("com.brivezo.android.state.PREPARED", playIndex, null);
	}

	@Override
	public void onPlayStart(MediaPlayer mp, String url) {
		broadcastPlayState("com.brivezo.android.state.STARTED", playIndex, url);
		updateNotificationState("com.brivezo.android.state.STARTED");
	}

	@Override
	public void onPlayPaused(MediaPlayer mp) {
		broadcastPlayState("com.brivezo.android.state.PAUSED", playIndex, null);
		updateNotificationState("com.brivezo.android.state.PAUSED");
		// The timer stops on pause whether or not monitorPlay is set.
		stopProgressTimer();
	}

	@Override
	public void onPlayRestarted(MediaPlayer mp) {
		broadcastPlayState("com.brivezo.android.state.RESTART", playIndex, null);
		updateNotificationState("com.brivezo.android.state.RESTART");
		if(monitorPlay){
			startProgressTimer();
		}
	}

	@Override
	public void onPlayComplete(MediaPlayer mp, boolean completed, int errorCode) {
		if (completed) {
			// COMPLETED goes out before advancing. When playNext finds no further item, the timer
			// stops and the notification switches to the play icon. Otherwise playCurrent has
			// already started the next item.
			broadcastPlayState("com.brivezo.android.state.COMPLETED", playIndex, null);

			if (!playNext()) {
				stopProgressTimer();
				updateNotificationState("com.brivezo.android.state.COMPLETED");
			}
		} else {
			// An error does not advance to the next item. It broadcasts the code and updates the
			// notification as if playback had completed.
			broadcastError(errorCode);
			stopProgressTimer();
			updateNotificationState("com.brivezo.android.state.COMPLETED");
		}
	}
}
