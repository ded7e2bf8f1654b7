/*
 * Holds one process-wide PtrScrollListener, which the list views read on every scroll state
 * change; monitor replaces any earlier listener, and null clears it.
 */
package com.brivezo.improver.lv;

public class PtrScrollMonitor {

	PtrScrollListener listener;

	private PtrScrollMonitor() {
	}

	static class SingletonHandler {

		/**
		 * Created when the holder class is first loaded, on the first getInstance call.
		 */
		private static final PtrScrollMonitor instance = new PtrScrollMonitor();

		private SingletonHandler() {
		}
	}

	public static PtrScrollMonitor getInstance() {
		return SingletonHandler.instance;
	}

	PtrScrollListener getListener() {
		return listener;
	}

	public void monitor(PtrScrollListener listener) {
		this.listener = listener;
	}

	public interface PtrScrollListener {

		void onScrollStarted();

		void onScrollFling();

		void onScrollIdled();
	}
}
