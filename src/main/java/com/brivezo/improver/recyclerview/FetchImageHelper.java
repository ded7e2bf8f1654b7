/*
 * Passes image-load requests to the listener registered on the PrvEventDispatcher singleton; when
 * the view is null or no listener is registered, the request is dropped and the view keeps
 * whatever image it had.
 */
package com.brivezo.improver.recyclerview;

import android.widget.ImageView;

class FetchImageHelper {

    public FetchImageHelper() {
    }

    void loadImage(ImageView imageView, String imageUrl) {
        if (null != imageView) {
            PrvEventDispatcher.IPtrEventListener listener = PrvEventDispatcher.getInstance().getEventListener();
            if (null != listener) {
                listener.loadImage(imageView, imageUrl);
            }
        }
    }

    void loadImageWithSize(ImageView imageView, String imageUrl, int width, int height) {
        if (null != imageView) {
            PrvEventDispatcher.IPtrEventListener listener = PrvEventDispatcher.getInstance().getEventListener();
            if (null != listener) {
                listener.loadImage(imageView, imageUrl, width, height);
            }
        }
    }
}
