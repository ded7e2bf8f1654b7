/*
 * Connects BBSActionDialog's annotated fields and click handler to the inflated layout. bind looks
 * up each id in source, stores the view in the dialog's package-private field, and gives each of
 * the five text views a click listener that forwards to the dialog's single doClick. unbind clears
 * the fields again.
 */
package com.brivezo.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class BBSActionDialog$$ViewBinder<T extends BBSActionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field and method in the error findRequiredView raises when
    // the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'doClick'");
    target.tvShare = finder.castView(view, R.id.tv_share, "field 'tvShare'");
    // ButterKnife's debouncing listener drops rapid repeat clicks, so one tap yields one doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_favorite, "field 'tvFavorite' and method 'doClick'");
    target.tvFavorite = finder.castView(view, R.id.tv_favorite, "field 'tvFavorite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    // Dividers are bound as plain Views with no cast and no listener, since the dialog only
    // toggles their visibility.
    target.dividerFavorite = finder.findRequiredView(source, R.id.divider_favorite, "field 'dividerFavorite'");
    view = finder.findRequiredView(source, R.id.tv_report, "field 'tvReport' and method 'doClick'");
    target.tvReport = finder.castView(view, R.id.tv_report, "field 'tvReport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.dividerReport = finder.findRequiredView(source, R.id.divider_report, "field 'dividerReport'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'doClick'");
    target.tvDelete = finder.castView(view, R.id.tv_delete, "field 'tvDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.dividerDelete = finder.findRequiredView(source, R.id.divider_delete, "field 'dividerDelete'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'doClick'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvShare = null;
    target.tvFavorite = null;
    target.dividerFavorite = null;
    target.tvReport = null;
    target.dividerReport = null;
    target.tvDelete = null;
    target.dividerDelete = null;
    target.tvCancel = null;
  }
}
