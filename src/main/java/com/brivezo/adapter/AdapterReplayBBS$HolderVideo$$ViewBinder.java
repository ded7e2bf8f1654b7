/*
 * Connects the video holder's poster and play image fields to their views once the base binder has
 * set the shared reply, time and content text fields. unbind clears the base fields first, then
 * these two.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterReplayBBS$HolderVideo$$ViewBinder<T extends AdapterReplayBBS.HolderVideo> extends AdapterReplayBBS$HolderBase$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.ivPoster = finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.ivPoster = null;
    target.ivPlay = null;
  }
}
