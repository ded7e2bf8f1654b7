/*
 * Binds ActivityAuthCode's four view fields from its layout and sends clicks on the refresh and
 * auth buttons to target.onClick, which switches on the view id. findRequiredView throws if a view
 * is missing from the layout, so these ids must exist in activity_auth_code. unbind clears the
 * fields again.
 */
package com.brivezo.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;
import com.brivezo.widget.ClearableEditText;
import com.brivezo.widget.flat.FlatButton;

public class ActivityAuthCode$$ViewBinder<T extends ActivityAuthCode> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'onClick'");
    target.refreshButton = (Button) finder.castView(view, R.id.btn_refresh, "field 'btnRefresh'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, which prevents double refreshes or double submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.codeImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_auth_code, "field 'ivAuthCode'"), R.id.iv_auth_code, "field 'ivAuthCode'");
    target.codeEdit = (ClearableEditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_auth_code, "field 'edtAuthCode'"), R.id.edt_auth_code, "field 'edtAuthCode'");
    view = (View) finder.findRequiredView(source, R.id.btn_auth, "field 'btnAuth' and method 'onClick'");
    target.authButton = (FlatButton) finder.castView(view, R.id.btn_auth, "field 'btnAuth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.refreshButton = null;
    target.codeImage = null;
    target.codeEdit = null;
    target.authButton = null;
  }
}
