/*
 * Looks up the unbind screen's views by id in the source and stores them in the target's fields.
 * The text and edit fields are cast to their declared types, and the icon and password layout are
 * kept as plain views. A debounced click listener on btn_bind forwards clicks to target.doClick.
 * unbind nulls the five fields but leaves the click listener on the button.
 */
package com.brivezo.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;
import com.brivezo.widget.ClearableEditText;

// Generated code from Butter Knife. Do not modify!
public class ActivityUnbindAccount$$ViewBinder<T extends ActivityUnbindAccount> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_platform, "field 'ivPlatform'");
    target.platformIcon = view;
    view = finder.findRequiredView(source, R.id.tv_platform_name, "field 'tvPlatformName'");
    target.platformNameView = finder.castView(view, R.id.tv_platform_name, "field 'tvPlatformName'");
    view = finder.findRequiredView(source, R.id.tv_bind_phone_status, "field 'tvBindPhoneStatus'");
    target.bindPhoneStatusView = finder.castView(view, R.id.tv_bind_phone_status, "field 'tvBindPhoneStatus'");
    view = finder.findRequiredView(source, R.id.lay_password, "field 'layPassword'");
    target.passwordLayout = view;
    view = finder.findRequiredView(source, R.id.edt_password, "field 'edtPassword'");
    target.passwordEdit = finder.castView(view, R.id.edt_password, "field 'edtPassword'");
    // findRequiredView fails when btn_bind is missing, with a description that names the method
    // being bound.
    view = finder.findRequiredView(source, R.id.btn_bind, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.platformIcon = null;
    target.platformNameView = null;
    target.bindPhoneStatusView = null;
    target.passwordLayout = null;
    target.passwordEdit = null;
  }
}
