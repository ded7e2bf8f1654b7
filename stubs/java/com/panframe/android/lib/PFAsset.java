/*
 * Stand-in for the Panframe 360° video SDK (com.panframe.android.lib, not served on Maven
 * Central): a video asset on the SDK's player. The decoder and the 360° renderer are a device
 * that is not rebuilt: the asset keeps its uri, its state and the playback time it is given
 * (seconds), decodes no media (so its duration stays unknown, 0) and reports each state change
 * (play -> PLAYING, pause -> PAUSED, stop -> STOPPED) to its observer, posted to the main thread
 * as a player's callback would be. After release() it reports nothing more.
 */
package com.panframe.android.lib;

import android.net.Uri;
import android.os.Handler;

public class PFAsset {
    private final Uri uri;
    private final PFAssetObserver observer;
    private final Handler handler;
    private PFAssetStatus status;
    private float playbackTime;
    private boolean released;

    PFAsset(Uri uri, PFAssetObserver observer, Handler handler) {
        this.uri = uri;
        this.observer = observer;
        this.handler = handler;
    }

    public void play() {
        changeStatus(PFAssetStatus.PLAYING);
    }

    public void pause() {
        changeStatus(PFAssetStatus.PAUSED);
    }

    public void stop() {
        if (!released) {
            playbackTime = 0;
        }
        changeStatus(PFAssetStatus.STOPPED);
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** Seconds; 0 while no media has been decoded. */
    public float getDuration() {
        return 0;
    }

    /** Seconds. */
    public float getPlaybackTime() {
        return playbackTime;
    }

    public void setPLaybackTime(float time) {
        if (!released) {
            playbackTime = Math.max(0, time);
        }
    }

    private void changeStatus(final PFAssetStatus newStatus) {
        if (released || newStatus == status) {
            return;
        }
        status = newStatus;
        if (observer != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        observer.onStatusMessage(PFAsset.this, newStatus);
                    }
                }
            });
        }
    }
}
