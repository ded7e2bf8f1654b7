/*
 * Shared string constants for the audio service and its broadcasts. Callers start the service with
 * the Action values, and the service reports back by broadcasting AUDIO_RECEIVER with the Extra
 * keys.
 */
package com.brivezo.lib.media.backend;

public interface Audios {

	/**
	 * onStartCommand dispatches on PLAY through STATE. AUDIO_RECEIVER is the action on every state
	 * broadcast the service sends, and the only action the receiver accepts.
	 */
	interface Action{
		String AUDIO_SERVICE = "com.brivezo.android.action.AUDIO_SERVICE";
		String AUDIO_RECEIVER = "com.brivezo.android.action.AUDIO_RECEIVER";
		String AUDIO_DELETE_RECEIVER = "com.brivezo.android.action.AUDIO_DELETE_RECEIVER";

		String PLAY = "com.brivezo.android.action.ACTION_PLAY";
		String BIND = "com.brivezo.android.action.ACTION_AUDIO_BIND";
		String PAUSE = "com.brivezo.android.action.ACTION_PAUSE";
		String RESTART = "com.brivezo.android.action.ACTION_RESTART";
		String STOP = "com.brivezo.android.action.ACTION_STOP";
		String PRE_AUDIO = "com.brivezo.android.action.ACTION_PRE_AUDIO";
		String NEXT_AUDIO = "com.brivezo.android.action.ACTION_NEXT_AUDIO";
		String TOGGLE = "com.brivezo.android.action.ACTION_TOGGLE";
		String CLEAR = "com.brivezo.android.action.ACTION_CLEAR_NOTIFICATION";
		String STATE = "com.brivezo.android.action.ACTION_AUDIO_STATE";
	}

	/**
	 * CURRENT_INDEX has the same string value as the service's EXTRA_PLAY_INDEX, so one key names
	 * the start index in PLAY requests and the current index in broadcasts.
	 */
	interface Extra {
		String CURRENT_POSITION = "com.brivezo.android.extra.CURRENT_POSITION";
		String CURRENT_INDEX = "com.brivezo.android.extra.AUDIO_PLAY_INDEX";
		String AUDIO_URI = "com.brivezo.android.extra.AUDIO_PLAY_URI";
		String AUDIO_STATE = "com.brivezo.android.extra.AUDIO_STATE";
		String AUDIO_SERVICE_STOP = "com.brivezo.android.extra.AUDIO_SERVICE_STOP";
		String ERROR_CODE = "com.brivezo.android.extra.AUDIO_ERROR_CODE";
		String AUDIO_DURATION = "com.brivezo.android.extra.AUDIO_DURATION";
	}

}
