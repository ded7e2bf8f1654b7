/*
 * Builds intents aimed at BackendAudioService and starts or binds it, so callers control
 * background playback without holding a reference to the service. Each helper sets one action
 * string that onStartCommand matches. The play overloads chain down to the five-argument form,
 * filling in index 0, icon -1 and monitoring off. Results come back as broadcasts, which
 * registerBackendReceiver listens for.
 */
package com.brivezo.lib.media.audio.backend;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import com.brivezo.lib.media.audio.Audio;

import java.util.ArrayList;

public final class BackendPlayer {

	
	/**
	 * 后台播放单条
	 */
	public static void play(Context context, Audio audio) {
		// Wrapped as a one-item list; the service plays element 0 of any single-item list.
		ArrayList<Audio> audios = new ArrayList<Audio>();
		audios.add(audio);
		
		play(context, audios, 0);
	}


	/**
	 * 播放列表中的指定条目{index}
	 */
	public static void play(Context context, ArrayList<Audio> audios, int index) {
		play(context, audios, index, -1);
	}
	
	
	/**
	 * 开始播放
	 * 
	 * @param playIconId		显示在状态栏的图标
	 */
	public static void play(Context context, ArrayList<Audio> audios, 
			int index, int playIconId) {
		play(context, audios, index, playIconId, false);
	}
	
	
	/**
	 * 开始播放
	 * 
	 * @param playIconId		显示在状态栏的图标
	 * @param isMonitorPlay		是否监听播放进度，监听则发送广播告诉当前播放时间和总时长
	 */
	public static void play(Context context, ArrayList<Audio> audios, 
			int index, int playIconId, boolean isMonitorPlay) {
		Intent intent = new Intent(context, BackendAudioService.class);
		intent.setAction("com.brivezo.android.action.ACTION_PLAY");
		intent.putExtra(BackendAudioService.EXTRA_AUDIO_LIST, audios);	// 播放列表
		intent.putExtra(BackendAudioService.EXTRA_PLAY_INDEX, index);		// 记录当前播放条目
		
		// Icon IDs of zero or below, including the default -1, leave the extra unset.
		if (playIconId > 0) {
			intent.putExtra(BackendAudioService.EXTRA_NOTIFICATION_SMALL_ICON, playIconId);
		}
		// 是否需要监听播放进度
		intent.putExtra(BackendAudioService.EXTRA_MONITOR_PLAY, isMonitorPlay);
        context.startService(intent);
	}
	
	
	/**
	 * 暂停播放
	 */
	public static void pause(Context context) {
		Intent intent = new Intent(context, BackendAudioService.class);
		intent.setAction("com.brivezo.android.action.ACTION_PAUSE");
		context.startService(intent);
	}
	
	
	/**
	 * 继续播放
	 */
	public static void restart(Context context) {
		Intent intent = new Intent(context, BackendAudioService.class);
		intent.setAction("com.brivezo.android.action.ACTION_RESTART");
		context.startService(intent);
	}
	
	
	/**
	 * 停止播放
	 */
	public static void stop(Context context) {
		Intent intent = new Intent(context, BackendAudioService.class);
		intent.setAction("com.brivezo.android.action.ACTION_STOP");
		context.startService(intent);
	}


	/**
	 * 获取状态
	 */
	public static void state(Context context) {
		// The service answers with a state broadcast carrying 3, 4 or -1 and the current index.
		Intent intent = new Intent(context, BackendAudioService.class);
		intent.setAction("com.brivezo.android.action.ACTION_AUDIO_STATE");
		context.startService(intent);
	}

	
	/**
	 * 绑定后台音频服务
	 * 
	 * @param conn				服务连接对象
	 */
	public static void bind(Context context, ServiceConnection conn) {
		Intent intent = new Intent(context, BackendAudioService.class);
		intent.setAction("com.brivezo.android.action.ACTION_AUDIO_BIND");
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// The service is also started after binding. This action matches no branch in
		// onStartCommand, so the start only keeps it running as a started service after the client
		// unbinds.
		context.startService(intent);
	}
	
	
	/**
	 * 停下并关闭音频后台服务
	 */
	public static void stopService(Context context) {
		Intent intent = new Intent(context, BackendAudioService.class);
		// Stopping the service runs its onDestroy, which stops the player and the timer.
		context.stopService(intent);
	}
	
	
	 /**
	  * 注册并返回一个广播接收器，该广播接收器专门处理后台音频服务透传的广播信息
	  */
	public static BackendAudioReceiver registerBackendReceiver(Context context) {
		BackendAudioReceiver receiver = new BackendAudioReceiver();
		// The caller keeps the returned receiver so it can unregister it later.
		context.registerReceiver(receiver, new IntentFilter("com.brivezo.android.action.AUDIO_RECEIVER"));
		
		return receiver;
	}
}
