/*
 * Display states for audio items in a list. Each constant stores in value the service state it
 * stands for, and of() converts a service state back to a display state.
 */
package com.brivezo.lib.media;

/**
 * 音频条目的播放状态(列表中显示用), 由后台播放服务的状态(lib.media.audio.PlayState)换算
 */
public enum PlayState {
	/** 未播放或已停止 */
	None(com.brivezo.lib.media.audio.PlayState.INIT),
	/** 准备中 */
	Buffering(com.brivezo.lib.media.audio.PlayState.BUFFERING),
	/** 正在播放 */
	Playing(com.brivezo.lib.media.audio.PlayState.PLAYING),
	/** 暂停 */
	Paused(com.brivezo.lib.media.audio.PlayState.PAUSED);

	/** 对应的后台播放服务状态 */
	public final byte value;

	PlayState(byte value) {
		this.value = value;
	}

	/** 后台播放服务的状态对应的播放状态: 开始与缓冲为准备中, 恢复为正在播放, 其余为未播放 */
	public static PlayState of(byte state) {
		// Several service states collapse into one display state, and INIT falls to default, so
		// of(c.value) returns c for every constant. The case labels need these service states to
		// be compile-time byte constants.
		switch (state) {
			case com.brivezo.lib.media.audio.PlayState.STARTED:
			case com.brivezo.lib.media.audio.PlayState.BUFFERING:
				return Buffering;
			case com.brivezo.lib.media.audio.PlayState.PLAYING:
			case com.brivezo.lib.media.audio.PlayState.RESTARTED:
				return Playing;
			case com.brivezo.lib.media.audio.PlayState.PAUSED:
				return Paused;
			default:
				return None;
		}
	}
}
