/*
 * Binds each view of the auth layout to a package-private field of an AuthDialogBase, and clears
 * those fields again. bind looks up every id with findRequiredView, so a layout without one of
 * these ids fails while binding, not later. It casts each view into its field and sends clicks on
 * the auth button and on the phone-auth text to target.doClick, which switches on the view id.
 * unbind sets all six fields back to null.
 */
package com.brivezo.dialogs.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class AuthDialogBase$$ViewBinder<T extends AuthDialogBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_auth, "field 'bntAuth' and method 'doClick'");
    target.btnAuth = finder.castView(view, R.id.btn_auth, "field 'bntAuth'");
    // The debouncing listener ignores a repeat click that arrives before the first one has been
    // handled, so one fast double tap calls doClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.edt_phone, "field 'edtPhone'");
    target.edtPhone = finder.castView(view, R.id.edt_phone, "field 'edtPhone'");
    view = finder.findRequiredView(source, R.id.view_auth, "field 'viewAuth'");
    target.authCodeView = finder.castView(view, R.id.view_auth, "field 'viewAuth'");
    view = finder.findRequiredView(source, R.id.tv_phone_auth, "field 'tvPhoneAuth' and method 'doClick'");
    target.tvPhoneAuth = finder.castView(view, R.id.tv_phone_auth, "field 'tvPhoneAuth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose'");
    target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'");
  }

  /**
   * Only the dialog's references are dropped here; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.btnAuth = null;
    target.edtPhone = null;
    target.authCodeView = null;
    target.tvPhoneAuth = null;
    target.btnClose = null;
  }
}
