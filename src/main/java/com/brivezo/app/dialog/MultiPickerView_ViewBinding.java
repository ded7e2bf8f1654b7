/*
 * Binds MultiPickerView's ListView field and routes clicks on the commit and cancel buttons to its
 * onClicked method. It keeps the button views so that unbind can detach their listeners and drop
 * every reference.
 */
package com.brivezo.app.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.ptr.R;

public class MultiPickerView_ViewBinding implements Unbinder {
  private MultiPickerView target;

  private View btnCancelView;

  private View btnCommitView;

  @UiThread
  public MultiPickerView_ViewBinding(MultiPickerView target) {
    // Uses the window's decor view as the search root. MultiPickerView itself binds against its
    // inflated content view through the two-argument form.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiPickerView_ViewBinding(final MultiPickerView target, View source) {
    this.target = target;

    View view;
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    view = Utils.findRequiredView(source, com.brivezo.android.R.id.btn_cancel, "method 'onClicked'");
    btnCancelView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // fast double tap reaches onClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.brivezo.android.R.id.btn_commit, "method 'onClicked'");
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiPickerView target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
  }
}
