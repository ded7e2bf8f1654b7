/*
 * Binds the multi-image row holder's horizontal image strip after the shared fields, and clears it
 * on unbind.
 */
package com.brivezo.ui.sns;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

/**
 * Extends the shared binder, so one bind call fills both the base fields and images for a
 * HolderImages.
 */
public class OtherBBSListAdapter$HolderImages$$ViewBinder<T extends com.brivezo.ui.sns.OtherBBSListAdapter.HolderImages> extends com.brivezo.ui.sns.OtherBBSListAdapter$HolderBase$$ViewBinder<T> {
  /**
   * Base fields are bound first, then the required image strip. A layout without hrv_images fails
   * here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.hrv_images, "field 'hrvImages'");
    // images is the only field this layout adds on top of the shared ones.
    target.images = finder.castView(view, R.id.hrv_images, "field 'hrvImages'");
  }

  /**
   * Calls super so the shared fields are cleared along with the image strip.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.images = null;
  }
}
