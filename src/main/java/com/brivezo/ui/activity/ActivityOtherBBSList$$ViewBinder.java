/*
 * Binds the required view with id lv into the target's listView field and clears that field on
 * unbind; findRequiredView fails the bind when the view is absent.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;

public class ActivityOtherBBSList$$ViewBinder<T extends ActivityOtherBBSList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.listView = (PRMListView) finder.castView(view, R.id.lv, "field 'lv'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
