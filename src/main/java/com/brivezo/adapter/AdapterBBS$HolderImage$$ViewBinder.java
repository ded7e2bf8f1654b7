/*
 * Binds a single-image row holder. The HolderBase binder fills the shared fields first, then the
 * iv_poster view is added as poster; unbind clears them in the same order.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterBBS$HolderImage$$ViewBinder<T extends AdapterBBS.HolderImage> extends AdapterBBS$HolderBase$$ViewBinder<T> {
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
