/*
 * Wires ActivityBindPhone's view fields to the layout views found by id in source, and sends
 * clicks on the two buttons to the activity's doClick. bind must run after the activity's content
 * view is set, because every lookup is required and ButterKnife fails when an id is missing.
 * unbind clears the same five fields so the activity no longer holds those views.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;
import com.brivezo.widget.ClearableEditText;
import com.brivezo.widget.flat.FlatButton;

public class ActivityBindPhone$$ViewBinder<T extends ActivityBindPhone> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.edtPhone = (ClearableEditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_phone, "field 'edtPhone'"), R.id.edt_phone, "field 'edtPhone'");
    target.edtAuthCode = (ClearableEditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_auth_code, "field 'edtAuthCode'"), R.id.edt_auth_code, "field 'edtAuthCode'");
    View view;
    // One lookup serves both the btnAuthCode field and its click hook, so the view is kept in a
    // local and reused.
    view = (View) finder.findRequiredView(source, R.id.btn_auth_code, "field 'btnAuthCode' and method 'doClick'");
    target.btnAuthCode = (FlatButton) finder.castView(view, R.id.btn_auth_code, "field 'btnAuthCode'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doClick(v);
      }
    });
    target.edtPassword = (ClearableEditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_password, "field 'edtPassword'"), R.id.edt_password, "field 'edtPassword'");
    view = (View) finder.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'doClick'");
    target.btnBind = (FlatButton) finder.castView(view, R.id.btn_bind, "field 'btnBind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doClick(v);
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.edtPhone = null;
    target.edtAuthCode = null;
    target.btnAuthCode = null;
    target.edtPassword = null;
    target.btnBind = null;
  }
}
