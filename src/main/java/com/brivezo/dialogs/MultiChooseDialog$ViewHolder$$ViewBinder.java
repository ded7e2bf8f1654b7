/*
 * Looks up the text view, check box and container of one row and casts each to the ViewHolder's
 * field type, then sets the fields back to null on unbind. Every lookup is required, so a row
 * layout that lacks any of the ids fails during binding.
 */
package com.brivezo.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

/**
 * Binds the three row views for one list item. The ids come from com.brivezo.android.R.
 */
public class MultiChooseDialog$ViewHolder$$ViewBinder<T extends MultiChooseDialog.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_item, "field 'tvItem'");
    target.textView = (TextView) finder.castView(view, R.id.tv_item, "field 'tvItem'");
    view = finder.findRequiredView(source, R.id.chk_item, "field 'chkItem'");
    target.checkBox = (CheckBox) finder.castView(view, R.id.chk_item, "field 'chkItem'");
    // itemLayout is the click target for a row: the adapter tags it with the row position.
    view = finder.findRequiredView(source, R.id.lay_item, "field 'layItem'");
    target.itemLayout = (LinearLayout) finder.castView(view, R.id.lay_item, "field 'layItem'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.checkBox = null;
    target.itemLayout = null;
  }
}
