/*
 * Binds a multi-image article holder. After the base binder sets content and user-info, this one
 * finds the horizontal image list that createArticleView fills through an AdapterBBSImage.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterMovieDetail$HolderImages$$ViewBinder<T extends AdapterMovieDetail.HolderImages> extends AdapterMovieDetail$HolderBase$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.hrv_images, "field 'hrvImages'");
    target.hrvImages = finder.castView(view, R.id.hrv_images, "field 'hrvImages'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.hrvImages = null;
  }
}
