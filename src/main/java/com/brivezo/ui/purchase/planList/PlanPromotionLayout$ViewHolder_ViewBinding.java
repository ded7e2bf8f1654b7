/*
 * Looks up a promotion row's title text and tag view by id in the source view and stores them in
 * the holder, failing if either view is missing or has the wrong type. unbind nulls both fields
 * and its own holder reference, so calling it twice throws IllegalStateException.
 */
package com.brivezo.ui.purchase.planList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

// Generated code from Butter Knife. Do not modify!
public class PlanPromotionLayout$ViewHolder_ViewBinding implements Unbinder {
  private PlanPromotionLayout.ViewHolder target;

  @UiThread
  public PlanPromotionLayout$ViewHolder_ViewBinding(PlanPromotionLayout.ViewHolder target,
      View source) {
    this.target = target;

    target.tvBannerTitle = Utils.findRequiredViewAsType(source, R.id.tv_banner_title, "field 'tvBannerTitle'", TextView.class);
    target.btnTag = Utils.findRequiredViewAsType(source, R.id.btn_tag, "field 'btnTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanPromotionLayout.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBannerTitle = null;
    target.btnTag = null;
  }
}
