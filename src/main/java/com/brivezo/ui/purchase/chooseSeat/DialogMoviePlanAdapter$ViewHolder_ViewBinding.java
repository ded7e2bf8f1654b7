/*
 * Binds the row views of one plan list item onto a DialogMoviePlanAdapter.ViewHolder and releases
 * them again. The constructor looks up each view by id inside the row and writes it into the
 * holder's package-private fields. unbind clears those same fields and drops the holder reference,
 * so it can run only once.
 */
package com.brivezo.ui.purchase.chooseSeat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatTextView;

public class DialogMoviePlanAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; it is null afterwards, which is how a second unbind
   * is detected and rejected.
   */
  private DialogMoviePlanAdapter.ViewHolder target;

  @UiThread
  public DialogMoviePlanAdapter$ViewHolder_ViewBinding(DialogMoviePlanAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the row layout or
    // the view has a different type, so a layout mismatch fails as soon as the row is inflated
    // rather than later when the adapter touches the field.
    target.tvPlanTime = Utils.findRequiredViewAsType(source, R.id.tv_plan_time, "field 'tvPlanTime'", TextView.class);
    target.tvPlanEnd = Utils.findRequiredViewAsType(source, R.id.tv_plan_end, "field 'tvPlanEnd'", TextView.class);
    target.tvScreenType = Utils.findRequiredViewAsType(source, R.id.tv_screen_type, "field 'tvScreenType'", TextView.class);
    target.tvHall = Utils.findRequiredViewAsType(source, R.id.tv_hall, "field 'tvHall'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvAveragePrice = Utils.findRequiredViewAsType(source, R.id.tv_average_price, "field 'tvAveragePrice'", FlatTextView.class);
    target.btnTag = Utils.findRequiredViewAsType(source, R.id.btn_tag, "field 'btnTag'", TextView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btnBuy'", FlatButton.class);
    // This id comes from the com.brivezo.core R class, not the app's, so the row layout must carry
    // that library id for the lookup to succeed.
    target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
    target.layOriginal = Utils.findRequiredViewAsType(source, R.id.lay_original, "field 'layOriginal'", RelativeLayout.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.tvOddsPrice = Utils.findRequiredViewAsType(source, R.id.tv_odds_price, "field 'tvOddsPrice'", TextView.class);
    target.layAveragePrice = Utils.findRequiredViewAsType(source, R.id.lay_average_price, "field 'layAveragePrice'", LinearLayout.class);
    target.tvNoBuy = Utils.findRequiredViewAsType(source, R.id.tv_no_buy, "field 'tvNoBuy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogMoviePlanAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlanTime = null;
    target.tvPlanEnd = null;
    target.tvScreenType = null;
    target.tvHall = null;
    target.tvPrice = null;
    target.tvAveragePrice = null;
    target.btnTag = null;
    target.btnBuy = null;
    target.layRoot = null;
    target.layOriginal = null;
    target.tvOriginalPrice = null;
    target.tvOddsPrice = null;
    target.layAveragePrice = null;
    target.tvNoBuy = null;
  }
}
