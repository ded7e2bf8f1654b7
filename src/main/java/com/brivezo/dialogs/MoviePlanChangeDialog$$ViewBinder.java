/*
 * Binds the dialog's listView field to the required view with id lv from the ptr module's R,
 * casting it to PRListView, and sets the field back to null on unbind.
 */
package com.brivezo.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;

public class MoviePlanChangeDialog$$ViewBinder<T extends MoviePlanChangeDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.listView = (PRListView) finder.castView(view, R.id.lv, "field 'lv'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
