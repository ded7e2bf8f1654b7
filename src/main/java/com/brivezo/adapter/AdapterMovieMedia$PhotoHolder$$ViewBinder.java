/*
 * Binds and clears the single image field of an AdapterMovieMedia.PhotoHolder.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterMovieMedia$PhotoHolder$$ViewBinder<T extends AdapterMovieMedia.PhotoHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Fails with the quoted description if the photo row has no iv view or that view is not an
   * ImageView.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.image = finder.castView(view, R.id.iv, "field 'iv'");
  }

  @Override public void unbind(T target) {
    target.image = null;
  }
}
