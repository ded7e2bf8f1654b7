/*
 * Fills every view field of a TicketOrderAdapter.ViewHolder from its row view by resource id, and
 * later clears them again. The constructor must run before the holder's fields are read, and
 * unbind may run only once per binding.
 */
package com.brivezo.ui.account.orderList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatTextView;

public class TicketOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets this to null, which is how a second unbind is detected.
   */
  private TicketOrderAdapter.ViewHolder target;

  @UiThread
  public TicketOrderAdapter$ViewHolder_ViewBinding(TicketOrderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or the view has another type,
    // and the message names the field, so the layout and the holder fields must stay in step.
    target.btnOrderStatus = Utils.findRequiredViewAsType(source, R.id.btn_order_status, "field 'btnOrderStatus'", FlatButton.class);
    target.tvStatusReason = Utils.findRequiredViewAsType(source, R.id.tv_status_reason, "field 'tvStatusReason'", TextView.class);
    target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    target.tvKotaMark = Utils.findRequiredViewAsType(source, R.id.tv_kota_mark, "field 'tvKotaMark'", FlatTextView.class);
    target.tvCinemaName = Utils.findRequiredViewAsType(source, R.id.tv_cinema_name, "field 'tvCinemaName'", TextView.class);
    target.tvPlanTime = Utils.findRequiredViewAsType(source, R.id.tv_plan_time, "field 'tvPlanTime'", TextView.class);
    target.tvOrderTip = Utils.findRequiredViewAsType(source, R.id.tv_order_tip, "field 'tvOrderTip'", TextView.class);
    // Unlike the other ids, lay_root is taken from the core module's R class.
    target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketOrderAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOrderStatus = null;
    target.tvStatusReason = null;
    target.tvMovieName = null;
    target.tvKotaMark = null;
    target.tvCinemaName = null;
    target.tvPlanTime = null;
    target.tvOrderTip = null;
    target.layRoot = null;
  }
}
