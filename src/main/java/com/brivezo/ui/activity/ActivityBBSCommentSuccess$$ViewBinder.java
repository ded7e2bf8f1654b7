/*
 * Binds the four share layouts of ActivityBBSCommentSuccess to its fields and routes clicks on
 * those layouts, and on the complete and detail buttons, to target.onClick. All six views must
 * exist in the layout, or findRequiredView throws. Each listener debounces, dropping a click that
 * arrives before the previous one has been handled. unbind clears only the four layout fields.
 */
package com.brivezo.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class ActivityBBSCommentSuccess$$ViewBinder<T extends ActivityBBSCommentSuccess> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.lay_wechat, "field 'layWechat' and method 'onClick'");
    target.wechatLayout = (LinearLayout) finder.castView(view, R.id.lay_wechat, "field 'layWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.lay_wechat_moments, "field 'layWechatMoments' and method 'onClick'");
    target.wechatMomentsLayout = (LinearLayout) finder.castView(view, R.id.lay_wechat_moments, "field 'layWechatMoments'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.lay_sina_weibo, "field 'laySinaWeibo' and method 'onClick'");
    target.sinaWeiboLayout = (LinearLayout) finder.castView(view, R.id.lay_sina_weibo, "field 'laySinaWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.lay_qzone, "field 'layQzone' and method 'onClick'");
    target.qzoneLayout = (LinearLayout) finder.castView(view, R.id.lay_qzone, "field 'layQzone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The complete and detail buttons are bound for clicks only and have no field on the target.
    view = (View) finder.findRequiredView(source, R.id.btn_complete, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_detail, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The listeners set in bind stay attached; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.wechatLayout = null;
    target.wechatMomentsLayout = null;
    target.sinaWeiboLayout = null;
    target.qzoneLayout = null;
  }
}
