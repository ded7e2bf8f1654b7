/*
 * Attaches a debouncing click listener to each of four required views, the send, reply, favorite
 * and subscribe layouts, each forwarding to the activity's doClick. Unbind has nothing to clear,
 * since no view fields are stored.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class ActivityMyBBS$$ViewBinder<T extends ActivityMyBBS> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lay_send, "method 'doClick'");
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_reply, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_favorite, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_subscribe, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.doClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
