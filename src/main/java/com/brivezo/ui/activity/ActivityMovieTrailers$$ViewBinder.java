/*
 * Binds ActivityMovieTrailers' listView field to the R.id.lv view when bound, and clears that
 * field on unbind.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;

public class ActivityMovieTrailers$$ViewBinder<T extends ActivityMovieTrailers> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout has no R.id.lv.
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.listView = finder.castView(view, R.id.lv, "field 'lv'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
