/*
 * Binds a video article holder. Base content and user-info come first, then the poster and play
 * views; unbind clears the base fields, then these.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterMovieDetail$HolderVideo$$ViewBinder<T extends AdapterMovieDetail.HolderVideo> extends AdapterMovieDetail$HolderBase$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    // castView returns the holder field's declared type, which is a plain ImageView here, while
    // the audio holder's poster is a CircleImageView.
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
