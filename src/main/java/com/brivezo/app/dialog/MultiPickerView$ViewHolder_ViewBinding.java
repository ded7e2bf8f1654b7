/*
 * Looks up the text, check box and row layout of one picker row by id and stores them in a
 * MultiPickerView.ViewHolder. unbind later clears those references.
 */
package com.brivezo.app.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class MultiPickerView$ViewHolder_ViewBinding implements Unbinder {
  private MultiPickerView.ViewHolder target;

  @UiThread
  public MultiPickerView$ViewHolder_ViewBinding(MultiPickerView.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tvItem'", TextView.class);
    target.chkItem = Utils.findRequiredViewAsType(source, R.id.chk_item, "field 'chkItem'", CheckBox.class);
    target.layItem = Utils.findRequiredViewAsType(source, R.id.lay_item, "field 'layItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiPickerView.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItem = null;
    target.chkItem = null;
    target.layItem = null;
  }
}
