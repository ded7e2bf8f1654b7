/*
 * EcoGallery fades the child whose id getChangeAlphaViewId returns, only for adapters implementing
 * this.
 */
package com.brivezo.widget.ecogallery;

import android.widget.SpinnerAdapter;

/**
 * EcoGallery的Adapter：getChangeAlphaViewId指定每项中随选中状态改变透明度的子View
 * (fully transparent on the selected item, opaque on the others).
 */
public interface IEcoGalleryAdapter extends SpinnerAdapter {

    int getChangeAlphaViewId();
}
