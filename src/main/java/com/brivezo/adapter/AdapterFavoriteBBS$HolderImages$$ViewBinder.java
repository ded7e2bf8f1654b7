/*
 * Binds the multi-image holder's horizontal image strip (id hrv_images) after the shared title and
 * author views. unbind nulls the strip after the base fields have been cleared.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.ptr.rv.HorizontalRecyclerView;

public class AdapterFavoriteBBS$HolderImages$$ViewBinder<T extends AdapterFavoriteBBS.HolderImages> extends AdapterFavoriteBBS$HolderBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.hrv_images, "field 'hrvImages'");
    target.imagesView = finder.castView(view, R.id.hrv_images, "field 'hrvImages'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.imagesView = null;
  }
}
