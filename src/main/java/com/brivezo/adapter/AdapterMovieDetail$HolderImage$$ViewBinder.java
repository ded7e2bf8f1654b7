/*
 * Binds a single-image article holder. The base binder sets content and user-info, then this one
 * adds the poster view, which createArticleView hides when the article has no poster path.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterMovieDetail$HolderImage$$ViewBinder<T extends AdapterMovieDetail.HolderImage> extends AdapterMovieDetail$HolderBase$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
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
