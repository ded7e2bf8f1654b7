/*
 * Binds the single-image row holder's poster after the shared fields, and clears it on unbind.
 */
package com.brivezo.ui.sns;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

/**
 * Extends the shared binder, so one bind call fills both the base fields and poster for a
 * HolderImage.
 */
public class OtherBBSListAdapter$HolderImage$$ViewBinder<T extends com.brivezo.ui.sns.OtherBBSListAdapter.HolderImage> extends com.brivezo.ui.sns.OtherBBSListAdapter$HolderBase$$ViewBinder<T> {
  /**
   * Base fields are bound first, then the required poster. A layout without iv_poster fails here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    // poster is the only field this layout adds on top of the shared ones.
    target.poster = finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
  }

  /**
   * Calls super so the shared fields are cleared along with the poster.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.poster = null;
  }
}
