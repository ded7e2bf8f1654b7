/*
 * Connects the multi-image holder's horizontal list field to the hrv_images view after the base
 * binder sets the shared text fields. unbind clears the base fields first, then the list.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterReplayBBS$HolderImages$$ViewBinder<T extends AdapterReplayBBS.HolderImages> extends AdapterReplayBBS$HolderBase$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.hrv_images, "field 'hrvImages'");
    target.hrvImages = finder.castView(view, R.id.hrv_images, "field 'hrvImages'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.hrvImages = null;
  }
}
