/*
 * Binds the seat-selection activity's views and its three buttons, then releases them. The
 * constructor looks up each required view and throws if one is missing. It gives the commit,
 * change-plan and recommend-seat buttons debounced listeners that all forward the clicked view to
 * the activity's doClick. The button views are kept in fields so that unbind can detach those
 * listeners after clearing the activity's fields.
 */
package com.brivezo.ui.purchase.chooseSeat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.widget.MarqueeTextView;
import com.brivezo.widget.flat.FlatButton;

public class ActivityChooseSeat_ViewBinding implements Unbinder {
  private ActivityChooseSeat target;

  /**
   * Button views kept only so unbind can remove their listeners.
   */
  private View viewChangePlan;

  private View viewRecommendSeat;

  private View viewCommit;

  @UiThread
  public ActivityChooseSeat_ViewBinding(ActivityChooseSeat target) {
    // Searches the window's decor view, so the activity's content must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityChooseSeat_ViewBinding(final ActivityChooseSeat target, View source) {
    this.target = target;

    View view;
    target.tvCinemaName = Utils.findRequiredViewAsType(source, R.id.tv_cinema_name, "field 'tvCinemaName'", TextView.class);
    target.tvPlanInfo = Utils.findRequiredViewAsType(source, R.id.tv_plan_info, "field 'tvPlanInfo'", TextView.class);
    target.laySelectedSeat = Utils.findRequiredViewAsType(source, R.id.lay_selected_seat, "field 'laySelectedSeat'", LinearLayout.class);
    target.tvFromPlatform = Utils.findRequiredViewAsType(source, R.id.tv_from_platform, "field 'tvFromPlatform'", TextView.class);
    target.ivFromPlatform = Utils.findRequiredViewAsType(source, R.id.iv_from_platform, "field 'ivFromPlatform'", ImageView.class);
    target.tvScreenHint = Utils.findRequiredViewAsType(source, R.id.tv_screen_hint, "field 'tvScreenHint'", TextView.class);
    target.layEmpty = Utils.findRequiredViewAsType(source, R.id.lay_empty, "field 'layEmpty'", EmptyLayout.class);
    target.laySeatLegend = Utils.findRequiredViewAsType(source, R.id.lay_seat_legend, "field 'laySeatLegend'", LinearLayout.class);
    target.layFromPlatform = Utils.findRequiredViewAsType(source, R.id.lay_from_platform, "field 'layFromPlatform'", LinearLayout.class);
    // The commit button both fills a field and gets a click listener, so one lookup serves both
    // and the same view is cast to FlatButton.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'doClick'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", FlatButton.class);
    viewCommit = view;
    // The debouncing listener ignores further clicks until it re-enables after handling one, which
    // keeps a quick double tap from calling doClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    target.tvPlanHint = Utils.findRequiredViewAsType(source, R.id.tv_plan_hint, "field 'tvPlanHint'", MarqueeTextView.class);
    // The change-plan and recommend-seat buttons are bound for clicks only, with no activity
    // field.
    view = Utils.findRequiredView(source, R.id.btn_change_plan, "method 'doClick'");
    viewChangePlan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recommend_seat, "method 'doClick'");
    viewRecommendSeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityChooseSeat target = this.target;
    // Only the first unbind proceeds; later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCinemaName = null;
    target.tvPlanInfo = null;
    target.laySelectedSeat = null;
    target.tvFromPlatform = null;
    target.ivFromPlatform = null;
    target.tvScreenHint = null;
    target.layEmpty = null;
    target.laySeatLegend = null;
    target.layFromPlatform = null;
    target.btnCommit = null;
    target.tvPlanHint = null;

    // Removing the listeners drops the buttons' references to the activity.
    viewCommit.setOnClickListener(null);
    viewCommit = null;
    viewChangePlan.setOnClickListener(null);
    viewChangePlan = null;
    viewRecommendSeat.setOnClickListener(null);
    viewRecommendSeat = null;
  }
}
