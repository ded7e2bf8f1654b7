/*
 * Looks up the poster, shadow and promotion views of a movie card by id and stores them in
 * AdapterBuyableMovie.ViewHolder, and clears the same three fields in unbind.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterBuyableMovie$ViewHolder$$ViewBinder<T extends AdapterBuyableMovie.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_movie_poster, "field 'ivMoviePoster'");
    target.poster = finder.castView(view, R.id.iv_movie_poster, "field 'ivMoviePoster'");
    view = finder.findRequiredView(source, R.id.view_shadow, "field 'shadow'");
    // The shadow is kept as a plain View, so it needs no castView step.
    target.shadow = view;
    view = finder.findRequiredView(source, R.id.tv_favor, "field 'tvFavor'");
    target.favor = finder.castView(view, R.id.tv_favor, "field 'tvFavor'");
  }

  @Override public void unbind(T target) {
    target.poster = null;
    target.shadow = null;
    target.favor = null;
  }
}
