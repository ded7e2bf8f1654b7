/*
 * Copies the three views that ActivityPrivateChat needs out of its inflated layout into the
 * activity's fields, and clears them again on unbind. bind finds each id on the source, casts it
 * to the field's type and assigns it.
 */
package com.brivezo.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivezo.ptr.R;
import com.brivezo.widget.InputMessageBottomLayout;
import com.brivezo.widget.resizerlayout.ResizeLinearLayout;

// Generated code from Butter Knife. Do not modify!
public class ActivityPrivateChat$$ViewBinder<T extends com.brivezo.ui.activity.ActivityPrivateChat> implements ButterKnife.ViewBinder<T> {
  /**
   * The list id comes from one R class, while the chat and input layout ids come from another. The
   * field description passed with each lookup names the field when a required view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.listView = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, com.brivezo.android.R.id.lay_chat, "field 'layChat'");
    target.layChat = finder.castView(view, com.brivezo.android.R.id.lay_chat, "field 'layChat'");
    view = finder.findRequiredView(source, com.brivezo.android.R.id.lay_input, "field 'layInput'");
    target.layInput = finder.castView(view, com.brivezo.android.R.id.lay_input, "field 'layInput'");
  }

  /**
   * Nulls the same three fields that bind set.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.layChat = null;
    target.layInput = null;
  }
}
