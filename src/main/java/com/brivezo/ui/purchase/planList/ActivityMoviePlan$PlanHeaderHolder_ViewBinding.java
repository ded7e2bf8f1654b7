/*
 * Binds the more button, the activity row and the promotion layout of an
 * ActivityMoviePlan.PlanHeaderHolder from a root view by id, and sets them to null on unbind. A
 * lookup fails at bind time if its id is missing or the view is of the wrong class. unbind works
 * once; a second call throws IllegalStateException.
 */
package com.brivezo.ui.purchase.planList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class ActivityMoviePlan$PlanHeaderHolder_ViewBinding implements Unbinder {
  private ActivityMoviePlan.PlanHeaderHolder target;

  @UiThread
  public ActivityMoviePlan$PlanHeaderHolder_ViewBinding(ActivityMoviePlan.PlanHeaderHolder target,
      View source) {
    this.target = target;

    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.layActivity = Utils.findRequiredViewAsType(source, R.id.lay_activity, "field 'layActivity'", LinearLayout.class);
    target.planPromotion = Utils.findRequiredViewAsType(source, R.id.plan_promotions, "field 'planPromotion'", PlanPromotionLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMoviePlan.PlanHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first is what makes a second unbind throw.
    this.target = null;

    target.tvMore = null;
    target.layActivity = null;
    target.planPromotion = null;
  }
}
