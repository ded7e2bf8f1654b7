/*
 * Binds the view with id R.id.lv in the source to the target's listView field on bind, and clears
 * that field on unbind; findRequiredView raises an error if the layout lacks that id.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;

public class ActivityBBSList$$ViewBinder<T extends com.brivezo.ui.activity.ActivityBBSList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.listView = finder.castView(view, R.id.lv, "field 'lv'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
