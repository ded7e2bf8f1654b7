/*
 * Looks up the tip row's text view and plan button by id in the source view and stores them in the
 * holder's fields, failing if either view is missing or has the wrong type. unbind nulls both
 * fields and its own holder reference, so a second unbind call throws IllegalStateException.
 */
package com.brivezo.ui.purchase.planList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.flat.FlatComButton;

// Generated code from Butter Knife. Do not modify!
public class MoviePlanAdapter$ViewHolderTip_ViewBinding implements Unbinder {
  private MoviePlanAdapter.ViewHolderTip target;

  @UiThread
  public MoviePlanAdapter$ViewHolderTip_ViewBinding(MoviePlanAdapter.ViewHolderTip target,
      View source) {
    this.target = target;

    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.btnPlan = Utils.findRequiredViewAsType(source, R.id.btn_plan, "field 'btnPlan'", FlatComButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoviePlanAdapter.ViewHolderTip target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTip = null;
    target.btnPlan = null;
  }
}
