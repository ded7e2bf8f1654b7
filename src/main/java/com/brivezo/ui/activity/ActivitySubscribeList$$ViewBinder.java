/*
 * Finds the view with id lv in the source, casts it and stores it in the target's listView field,
 * failing if it is missing; unbind sets that field back to null.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;

// Generated code from Butter Knife. Do not modify!
public class ActivitySubscribeList$$ViewBinder<T extends ActivitySubscribeList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.listView = finder.castView(view, R.id.lv, "field 'lv'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
