/*
 * Finds the tip text and plan button of AdapterMoviePlan.ViewHolderTip inside the tip row and
 * assigns them to the holder, and unbind nulls both fields. A missing id makes findRequiredView
 * fail with the quoted field name.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.flat.FlatComButton;

public class AdapterMoviePlan$ViewHolderTip$$ViewBinder<T extends AdapterMoviePlan.ViewHolderTip> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tipText = (TextView) finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = (View) finder.findRequiredView(source, R.id.btn_plan, "field 'btnPlan'");
    target.planButton = (FlatComButton) finder.castView(view, R.id.btn_plan, "field 'btnPlan'");
  }

  @Override
  public void unbind(T target) {
    target.tipText = null;
    target.planButton = null;
  }
}
