/*
 * Binds and releases the four TextViews of TicketOrderInfoFragment. The constructor looks each one
 * up by id in the inflated view and writes it into the fragment's field. unbind then nulls those
 * fields and drops the fragment reference.
 */
package com.brivezo.ui.purchase.payOrder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class TicketOrderInfoFragment_ViewBinding implements Unbinder {
  private TicketOrderInfoFragment target;

  @UiThread
  public TicketOrderInfoFragment_ViewBinding(TicketOrderInfoFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view is not a TextView, and the
    // error names the field.
    target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    target.tvPlanInfo = Utils.findRequiredViewAsType(source, R.id.tv_plan_info, "field 'tvPlanInfo'", TextView.class);
    target.tvCinemaName = Utils.findRequiredViewAsType(source, R.id.tv_cinema_name, "field 'tvCinemaName'", TextView.class);
    target.tvSeatInfo = Utils.findRequiredViewAsType(source, R.id.tv_seat_info, "field 'tvSeatInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketOrderInfoFragment target = this.target;
    // A second unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMovieName = null;
    target.tvPlanInfo = null;
    target.tvCinemaName = null;
    target.tvSeatInfo = null;
  }
}
