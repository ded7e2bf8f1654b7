/*
 * Binds a multi-image row holder. The HolderBase binder fills the shared fields first, then the
 * hrv_images view is cast to the holder's horizontal list field imageList; unbind reverses both
 * steps.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterBBS$HolderImages$$ViewBinder<T extends AdapterBBS.HolderImages> extends AdapterBBS$HolderBase$$ViewBinder<T> {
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
