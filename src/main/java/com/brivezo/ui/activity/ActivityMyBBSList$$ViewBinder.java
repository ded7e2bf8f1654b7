/*
 * Looks up the view with id lv in the source and assigns it, cast to SwipeListView, to the
 * activity's listView field on bind, then clears that field on unbind.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.ptr.R;
import com.brivezo.widget.SwipeListView;

public class ActivityMyBBSList$$ViewBinder<T extends ActivityMyBBSList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.listView = (SwipeListView) finder.castView(view, R.id.lv, "field 'lv'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
