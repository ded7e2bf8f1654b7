/*
 * Binds a single-image article holder: after the parent binder sets content and userInfo, poster
 * is taken from iv_poster. unbind nulls poster after the shared fields.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterCinemaDetail$HolderImage$$ViewBinder<T extends AdapterCinemaDetail.HolderImage> extends AdapterCinemaDetail$HolderBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.poster = finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.poster = null;
  }
}
