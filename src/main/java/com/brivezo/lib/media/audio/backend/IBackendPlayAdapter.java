/*
 * A backend play listener that also supplies a BackendAdapterHelper.
 */
package com.brivezo.lib.media.audio.backend;

public interface IBackendPlayAdapter extends IBackendPlayListener {

	/**
	 * 返回一个使用BackendAudioAdapter的帮助类
	 */
	BackendAdapterHelper getBackendHelper();
}
