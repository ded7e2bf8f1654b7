/*
 * Binds the dialog's ListView field to view lv and wires both the cancel and commit buttons to
 * onActionClick, which tells them apart by view id; all three views are required. unbind clears
 * only the list field, and the button listeners stay attached.
 */
package com.brivezo.dialogs;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.ptr.R;

public class MultiChooseDialog$$ViewBinder<T extends MultiChooseDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.listView = (ListView) finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, com.brivezo.android.R.id.btn_cancel, "method 'onClicked'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not reach onActionClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onActionClick(view);
      }
    });
    view = finder.findRequiredView(source, com.brivezo.android.R.id.btn_commit, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onActionClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
