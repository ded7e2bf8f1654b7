/*
 * Binds an image-set article holder: after the parent binder sets the shared views, imageList is
 * taken from hrv_images as a HorizontalRecyclerView. unbind drops it after the shared fields.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.ptr.rv.HorizontalRecyclerView;

public class AdapterCinemaDetail$HolderImages$$ViewBinder<T extends AdapterCinemaDetail.HolderImages> extends AdapterCinemaDetail$HolderBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.hrv_images, "field 'hrvImages'");
    target.imageList = finder.castView(view, R.id.hrv_images, "field 'hrvImages'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.imageList = null;
  }
}
