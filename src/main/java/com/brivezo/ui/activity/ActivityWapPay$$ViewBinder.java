/*
 * Binds the two views that ActivityWapPay needs. bind looks up each required view by id in the
 * source, casts it and stores it in the target's field. unbind clears both fields so the activity
 * no longer holds the views.
 */
package com.brivezo.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.ProgressBar;

public class ActivityWapPay$$ViewBinder<T extends ActivityWapPay> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lay_webview_content, "field 'layWebviewContent'");
    target.payContainer = (FrameLayout) finder.castView(view, R.id.lay_webview_content, "field 'layWebviewContent'");
    view = finder.findRequiredView(source, com.brivezo.core.R.id.progress_bar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, com.brivezo.core.R.id.progress_bar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.payContainer = null;
    target.progressBar = null;
  }
}
