/*
 * Fills the five view fields of an AdapterOrderComment.ViewHolder from a row, and unbind clears
 * them again; ButterKnife locates this class by name when the holder's constructor calls
 * ButterKnife.bind.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterOrderComment$ViewHolder$$ViewBinder<T extends AdapterOrderComment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the row,
    // and castView then narrows the view to the field's type.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.name = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_cinema_name, "field 'tvCinemaName'");
    target.cinemaName = finder.castView(view, R.id.tv_cinema_name, "field 'tvCinemaName'");
    view = finder.findRequiredView(source, R.id.tv_plan_time, "field 'tvPlanTime'");
    target.planTime = finder.castView(view, R.id.tv_plan_time, "field 'tvPlanTime'");
    view = finder.findRequiredView(source, R.id.tv_integral, "field 'tvIntegral'");
    target.integral = finder.castView(view, R.id.tv_integral, "field 'tvIntegral'");
    view = finder.findRequiredView(source, R.id.btn_order_status, "field 'btnStatus'");
    target.statusButton = finder.castView(view, R.id.btn_order_status, "field 'btnStatus'");
  }

  /**
   * Nulls exactly the fields bind set, so the holder stops referring to the row's views.
   */
  @Override
  public void unbind(T target) {
    target.name = null;
    target.cinemaName = null;
    target.planTime = null;
    target.integral = null;
    target.statusButton = null;
  }
}
