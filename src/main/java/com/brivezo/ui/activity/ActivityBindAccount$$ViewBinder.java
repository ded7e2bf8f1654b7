/*
 * Binds four status TextViews and four clickable rows of the target: each status field is looked
 * up and cast, and each row gets a debouncing click listener that forwards to target.doClick.
 * Unbind clears only the four text fields and leaves the click listeners on the views.
 */
package com.brivezo.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class ActivityBindAccount$$ViewBinder<T extends com.brivezo.ui.activity.ActivityBindAccount> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only labels the error raised when the view is missing; the value written
    // goes to the phoneStatus field.
    view = finder.findRequiredView(source, R.id.tv_bind_phone_status, "field 'tvBindPhoneStatus'");
    target.phoneStatus = finder.castView(view, R.id.tv_bind_phone_status, "field 'tvBindPhoneStatus'");
    view = finder.findRequiredView(source, R.id.tv_bind_wechat_status, "field 'tvBindWechatStatus'");
    target.wechatStatus = finder.castView(view, R.id.tv_bind_wechat_status, "field 'tvBindWechatStatus'");
    view = finder.findRequiredView(source, R.id.tv_bind_qq_status, "field 'tvBindQqStatus'");
    target.qqStatus = finder.castView(view, R.id.tv_bind_qq_status, "field 'tvBindQqStatus'");
    view = finder.findRequiredView(source, R.id.tv_bind_sina_status, "field 'tvBindSinaStatus'");
    target.sinaStatus = finder.castView(view, R.id.tv_bind_sina_status, "field 'tvBindSinaStatus'");
    view = finder.findRequiredView(source, R.id.lay_bind_phone, "method 'doClick'");
    // DebouncingOnClickListener ignores further clicks until a reset it posts to the view runs, so
    // a quick double tap reaches doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_bind_wechat, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_bind_qq, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_bind_sina, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  /**
   * Only field references are cleared; the row listeners still hold target until the views
   * themselves are released.
   */
  @Override public void unbind(T target) {
    target.phoneStatus = null;
    target.wechatStatus = null;
    target.qqStatus = null;
    target.sinaStatus = null;
  }
}
