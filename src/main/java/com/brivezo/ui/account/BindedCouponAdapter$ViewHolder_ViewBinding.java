/*
 * Looks up each view of a coupon list row by id and stores it in the holder's fields, then clears
 * those fields again on unbind. Each lookup throws if the id is absent or the view has a different
 * type, so a layout change shows up when the row is first inflated.
 */
package com.brivezo.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class BindedCouponAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BindedCouponAdapter.ViewHolder holder;

  @UiThread
  public BindedCouponAdapter$ViewHolder_ViewBinding(BindedCouponAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.chkUsed = Utils.findRequiredViewAsType(source, R.id.chk_used, "field 'chkUsed'", CheckBox.class);
    holder.tvCouponName = Utils.findRequiredViewAsType(source, R.id.tv_coupon_name, "field 'tvCouponName'", TextView.class);
    holder.tvCouponCode = Utils.findRequiredViewAsType(source, R.id.tv_coupon_code, "field 'tvCouponCode'", TextView.class);
    holder.tvCouponValidity = Utils.findRequiredViewAsType(source, R.id.tv_coupon_validity, "field 'tvCouponValidity'", TextView.class);
    // The root layout id comes from the core module's R class rather than the app's, and the
    // lookup is required, so the row layout must contain that id.
    holder.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindedCouponAdapter.ViewHolder holder = this.holder;
    // A second unbind call reaches this throw because the first one nulls the holder reference.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.chkUsed = null;
    holder.tvCouponName = null;
    holder.tvCouponCode = null;
    holder.tvCouponValidity = null;
    holder.layRoot = null;
  }
}
