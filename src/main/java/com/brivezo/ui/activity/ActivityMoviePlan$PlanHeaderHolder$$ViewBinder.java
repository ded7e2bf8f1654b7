/*
 * Binds the three views of ActivityMoviePlan.PlanHeaderHolder (the promotion area, its promotion
 * list and the more button) by resource id, and nulls the same fields in unbind.
 */
package com.brivezo.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.PlanPromotionLayout;

public class ActivityMoviePlan$PlanHeaderHolder$$ViewBinder<T extends ActivityMoviePlan.PlanHeaderHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so the date header layout must contain all three ids; castView
   * converts each view to its declared field type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore'");
    target.moreButton = finder.castView(view, R.id.tv_more, "field 'tvMore'");
    view = finder.findRequiredView(source, R.id.lay_activity, "field 'layActivity'");
    target.activityLayout = finder.castView(view, R.id.lay_activity, "field 'layActivity'");
    view = finder.findRequiredView(source, R.id.plan_promotions, "field 'planPromotion'");
    target.promotionLayout = finder.castView(view, R.id.plan_promotions, "field 'planPromotion'");
  }

  @Override public void unbind(T target) {
    target.moreButton = null;
    target.activityLayout = null;
    target.promotionLayout = null;
  }
}
