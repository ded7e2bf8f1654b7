/*
 * Fills every view field of the login fragment from its layout and clears them again. bind looks
 * up each id in the source through the finder and casts it to the field's type. unbind sets every
 * one of the eight fields back to null. bind has to run before the fragment touches any of these
 * fields.
 */
package com.brivezo.ui.fragments.login;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class FragmentDefaultLogin$$ViewBinder<T extends com.brivezo.ui.fragments.login.FragmentDefaultLogin> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView does not allow a missing id, and the quoted field name is the label used
    // when that lookup fails.
    view = finder.findRequiredView(source, R.id.edt_phone, "field 'edtPhone'");
    target.edtPhone = finder.castView(view, R.id.edt_phone, "field 'edtPhone'");
    view = finder.findRequiredView(source, R.id.divider_phone, "field 'dividerPhone'");
    // Divider fields are declared as plain View, so the found view is assigned without a castView
    // call.
    target.dividerPhone = view;
    view = finder.findRequiredView(source, R.id.edt_password, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.edt_password, "field 'edtPassword'");
    view = finder.findRequiredView(source, R.id.divider_psw, "field 'dividerPsw'");
    target.dividerPsw = view;
    view = finder.findRequiredView(source, R.id.btn_find_password, "field 'btnFindPassword'");
    target.btnFindPassword = finder.castView(view, R.id.btn_find_password, "field 'btnFindPassword'");
    view = finder.findRequiredView(source, R.id.ibtn_login_qq, "field 'ibtnLoginQq'");
    target.ibtnLoginQq = finder.castView(view, R.id.ibtn_login_qq, "field 'ibtnLoginQq'");
    view = finder.findRequiredView(source, R.id.ibtn_login_weixin, "field 'ibtnLoginWeixin'");
    target.ibtnLoginWeixin = finder.castView(view, R.id.ibtn_login_weixin, "field 'ibtnLoginWeixin'");
    view = finder.findRequiredView(source, R.id.ibtn_login_sina, "field 'ibtnLoginSina'");
    target.ibtnLoginSina = finder.castView(view, R.id.ibtn_login_sina, "field 'ibtnLoginSina'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field stops the fragment from holding references to views after unbind.
    target.edtPhone = null;
    target.dividerPhone = null;
    target.edtPassword = null;
    target.dividerPsw = null;
    target.btnFindPassword = null;
    target.ibtnLoginQq = null;
    target.ibtnLoginWeixin = null;
    target.ibtnLoginSina = null;
  }
}
