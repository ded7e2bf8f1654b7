/*
 * Connects ActivitySplash's four annotated view fields to views found by ID in the given source,
 * and routes taps on the skip label to the activity's onClick through a debouncing listener. bind
 * must run before any of those fields are read, and unbind nulls them again so the activity stops
 * holding its views.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class ActivitySplash$$ViewBinder<T extends ActivitySplash> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lay_logo, "field 'layLogo'");
    target.layLogo = finder.castView(view, R.id.lay_logo, "field 'layLogo'");
    view = finder.findRequiredView(source, R.id.iv_splash, "field 'ivSplash'");
    target.ivSplash = finder.castView(view, R.id.iv_splash, "field 'ivSplash'");
    view = finder.findRequiredView(source, R.id.iv_market_logo, "field 'ivMarketLogo'");
    target.ivMarketLogo = finder.castView(view, R.id.iv_market_logo, "field 'ivMarketLogo'");
    // The description names both the field and the click method, because this one view serves as
    // both.
    view = finder.findRequiredView(source, R.id.tv_jump, "field 'tvJump' and method 'onClick'");
    target.tvJump = finder.castView(view, R.id.tv_jump, "field 'tvJump'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.layLogo = null;
    target.ivSplash = null;
    target.ivMarketLogo = null;
    target.tvJump = null;
  }
}
