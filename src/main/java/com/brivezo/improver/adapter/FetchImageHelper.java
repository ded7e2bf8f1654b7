/*
 * Forwards image loads to the event listener registered on the PrlEventDispatcher singleton, which
 * decides how the URL is fetched into the ImageView. A null ImageView or no registered listener
 * makes each call do nothing.
 */
package com.brivezo.improver.adapter;

import android.widget.ImageView;

import com.brivezo.improver.prl.PrlEventDispatcher;

class FetchImageHelper {

    void loadImage(ImageView iv, String url) {
        if (iv != null) {
            PrlEventDispatcher dispatcher = PrlEventDispatcher.getInstance();
            PrlEventDispatcher.IPtrEventListener listener = dispatcher.getEventListener();
            if (listener != null) {
                listener.loadImage(iv, url);
            }
        }
    }

    void loadImage(ImageView iv, String url, int defaultResId, int errorResId) {
        if (iv != null) {
            PrlEventDispatcher dispatcher = PrlEventDispatcher.getInstance();
            PrlEventDispatcher.IPtrEventListener listener = dispatcher.getEventListener();
            if (listener != null) {
                listener.loadImage(iv, url, defaultResId, errorResId);
            }
        }
    }
}
