/*
 * Connects the single-image holder's poster field to the iv_poster view after the base binder has
 * set the shared text fields. On unbind it clears the base fields first, then the poster.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterReplayBBS$HolderImage$$ViewBinder<T extends AdapterReplayBBS.HolderImage> extends AdapterReplayBBS$HolderBase$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.ivPoster = finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.ivPoster = null;
  }
}
