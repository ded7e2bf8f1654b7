/*
 * Binds the four TextView fields of FragmentOrderInfoTicket: bind looks up each view by id in the
 * source and assigns it to the matching target field, and unbind sets those fields back to null.
 * It is driven by ButterKnife.bind and ButterKnife.unbind.
 */
package com.brivezo.ui.fragments.orders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class FragmentOrderInfoTicket$$ViewBinder<T extends FragmentOrderInfoTicket> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.tv_movie_name, "field 'tvMovieName'");
    target.movieNameView = finder.castView(view, R.id.tv_movie_name, "field 'tvMovieName'");
    view = finder.findRequiredView(source, R.id.tv_plan_info, "field 'tvPlanInfo'");
    target.planInfoView = finder.castView(view, R.id.tv_plan_info, "field 'tvPlanInfo'");
    view = finder.findRequiredView(source, R.id.tv_cinema_name, "field 'tvCinemaName'");
    target.cinemaNameView = finder.castView(view, R.id.tv_cinema_name, "field 'tvCinemaName'");
    view = finder.findRequiredView(source, R.id.tv_seat_info, "field 'tvSeatInfo'");
    target.seatInfoView = finder.castView(view, R.id.tv_seat_info, "field 'tvSeatInfo'");
  }

  /**
   * Clearing the fields drops references to the destroyed view hierarchy.
   */
  @Override public void unbind(T target) {
    target.movieNameView = null;
    target.planInfoView = null;
    target.cinemaNameView = null;
    target.seatInfoView = null;
  }
}
