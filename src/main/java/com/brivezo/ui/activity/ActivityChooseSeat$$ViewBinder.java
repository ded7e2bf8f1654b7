/*
 * Binds the seat-choosing screen's views to the activity's fields and wires its two action
 * buttons. bind looks up each required view by id through the finder, casts it to the field's type
 * and stores it. The description string names the field, so a missing or mistyped view fails with
 * a readable message. The plan-change button and the recommend-seat button both forward to the
 * same target.doClick through a debouncing listener. unbind nulls the eleven view fields.
 */
package com.brivezo.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.widget.MarqueeTextView;
import com.brivezo.widget.flat.FlatButton;

public class ActivityChooseSeat$$ViewBinder<T extends com.brivezo.ui.activity.ActivityChooseSeat> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The one view variable is reused for every lookup; it only carries each found view from
    // findRequiredView to castView or to the listener call.
    View view;
    view = finder.findRequiredView(source, R.id.tv_cinema_name, "field 'tvCinemaName'");
    target.tvCinemaName = finder.castView(view, R.id.tv_cinema_name, "field 'tvCinemaName'");
    view = finder.findRequiredView(source, R.id.tv_plan_info, "field 'tvPlanInfo'");
    target.tvPlanInfo = finder.castView(view, R.id.tv_plan_info, "field 'tvPlanInfo'");
    view = finder.findRequiredView(source, R.id.lay_selected_seat, "field 'laySelectedSeat'");
    target.laySelectedSeat = finder.castView(view, R.id.lay_selected_seat, "field 'laySelectedSeat'");
    view = finder.findRequiredView(source, R.id.tv_from_platform, "field 'tvFromPlatform'");
    target.tvFromPlatform = finder.castView(view, R.id.tv_from_platform, "field 'tvFromPlatform'");
    view = finder.findRequiredView(source, R.id.iv_from_platform, "field 'ivFromPlatform'");
    target.ivFromPlatform = finder.castView(view, R.id.iv_from_platform, "field 'ivFromPlatform'");
    view = finder.findRequiredView(source, R.id.tv_screen_hint, "field 'tvScreenHint'");
    target.tvScreenHint = finder.castView(view, R.id.tv_screen_hint, "field 'tvScreenHint'");
    view = finder.findRequiredView(source, R.id.lay_empty, "field 'layEmpty'");
    target.layEmpty = finder.castView(view, R.id.lay_empty, "field 'layEmpty'");
    view = finder.findRequiredView(source, R.id.lay_seat_legend, "field 'laySeatLegend'");
    target.laySeatLegend = finder.castView(view, R.id.lay_seat_legend, "field 'laySeatLegend'");
    view = finder.findRequiredView(source, R.id.lay_from_platform, "field 'layFromPlatform'");
    target.layFromPlatform = finder.castView(view, R.id.lay_from_platform, "field 'layFromPlatform'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view = finder.findRequiredView(source, R.id.tv_plan_hint, "field 'tvPlanHint'");
    target.tvPlanHint = finder.castView(view, R.id.tv_plan_hint, "field 'tvPlanHint'");
    // These two buttons are looked up only to attach listeners, so they get no field and unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_change_plan, "method 'doClick'");
    // target.doClick tells the two buttons apart by view id, so both listeners can forward the
    // clicked view unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.doClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_recommend_seat, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.doClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners set in bind stay attached to
    // their views.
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
  }
}
