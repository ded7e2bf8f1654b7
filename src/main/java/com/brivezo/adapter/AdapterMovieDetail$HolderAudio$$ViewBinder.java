/*
 * Fills an audio-type article holder. The base binder sets the shared content and user-info fields
 * first, then this one finds the poster and play views. Unbind clears the base fields, then these
 * two.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterMovieDetail$HolderAudio$$ViewBinder<T extends AdapterMovieDetail.HolderAudio> extends AdapterMovieDetail$HolderBase$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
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
