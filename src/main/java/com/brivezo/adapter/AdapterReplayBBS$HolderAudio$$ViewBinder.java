/*
 * Connects the audio reply holder's image fields to views in a row for ButterKnife. bind first
 * runs the shared base binder for the three text fields, then finds the poster and play views in
 * the same source. unbind calls the base unbind, then nulls the two image fields.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterReplayBBS$HolderAudio$$ViewBinder<T extends AdapterReplayBBS.HolderAudio> extends AdapterReplayBBS$HolderBase$$ViewBinder<T> {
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
