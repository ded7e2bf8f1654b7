package com.brivezo.media;

import android.media.MediaPlayer;

/**
 * 音频播放的监听
 */
public interface IOnPlayListener {

	/** 开始播放 */
	void onStartPlay(MediaPlayer mediaPlayer);

	/**
	 * 播放结束
	 *
	 * @param isCancel 是否被取消(或出错)而结束
	 */
	void onCompletePlay(MediaPlayer mediaPlayer, boolean isCancel);
}
