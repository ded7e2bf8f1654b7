/*
 * Wires ActivityFindPassword's annotated fields to views from the given source: three
 * ClearableEditText inputs and the CountDownButton, each looked up as a required view and cast to
 * its type. Clicks on the validcode button and the commit button both go to target.onClick through
 * DebouncingOnClickListener. unbind nulls the four view fields.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;
import com.brivezo.widget.ClearableEditText;
import com.brivezo.widget.CountDownButton;

public class ActivityFindPassword$$ViewBinder<T extends com.brivezo.ui.activity.ActivityFindPassword> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.phoneEdit = (ClearableEditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_phone, "field 'edtPhone'"), R.id.edt_phone, "field 'edtPhone'");
    target.newPasswordEdit = (ClearableEditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_new_password, "field 'edtNewPassword'"), R.id.edt_new_password, "field 'edtNewPassword'");
    target.validcodeEdit = (ClearableEditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_validcode, "field 'edtValidcode'"), R.id.edt_validcode, "field 'edtValidcode'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_query_validcode, "field 'btnQueryValidcode' and method 'onClick'");
    target.validcodeButton = (CountDownButton) finder.castView(view, R.id.btn_query_validcode, "field 'btnQueryValidcode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The commit button is looked up for its click listener only; no field holds it.
    view = (View) finder.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only the view fields are cleared; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.phoneEdit = null;
    target.newPasswordEdit = null;
    target.validcodeEdit = null;
    target.validcodeButton = null;
  }
}
