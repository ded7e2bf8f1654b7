/*
 * Binds the login activity's views by id into its fields, routes clicks on seven buttons to its
 * onClick, and undoes all of it in unbind. The constructor looks up each view under the given root
 * and fails through Utils when a required id is missing or has the wrong type. Clickable views are
 * also kept in fields of their own, so unbind can detach their listeners after nulling the
 * activity's fields. unbind works once; a second call throws IllegalStateException.
 */
package com.brivezo.ui.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageViews;
import com.brivezo.widget.ClearEditText;
import com.brivezo.widget.CountDownButton;

public class ActivityLogin_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind and used there as the guard against a second call.
   */
  private ActivityLogin target;

  /**
   * Kept only so unbind can remove the click listeners; the close and three social buttons have no
   * field in the activity.
   */
  private View smsVerifyView;
  private View voiceVerifyView;
  private View commitView;
  private View closeView;
  private View qqLoginView;
  private View wechatLoginView;
  private View weiboLoginView;

  @UiThread
  public ActivityLogin_ViewBinding(ActivityLogin target) {
    // Uses the window's decor view as the lookup root, which requires the content view to be set
    // already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityLogin_ViewBinding(final ActivityLogin target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", CircleImageViews.class);
    target.tvPhoneHint = Utils.findRequiredViewAsType(source, R.id.tv_phone_hint, "field 'tvPhoneHint'", TextView.class);
    View view;
    // The description string appears in the error thrown when the id is missing, naming both the
    // field and the click method.
    view = Utils.findRequiredView(source, R.id.btn_query_sms_verify, "field 'btnQuerySmsVerify' and method 'onClick'");
    target.btnQuerySmsVerify = Utils.castView(view, R.id.btn_query_sms_verify, "field 'btnQuerySmsVerify'", CountDownButton.class);
    smsVerifyView = view;
    // ButterKnife's DebouncingOnClickListener drops a repeat click that comes before its reset is
    // posted, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", ClearEditText.class);
    target.layPhone = Utils.findRequiredViewAsType(source, R.id.lay_phone, "field 'layPhone'", RelativeLayout.class);
    // The underline views are plain Views, so no cast is needed.
    target.viewPhoneLine = Utils.findRequiredView(source, R.id.view_phone_line, "field 'viewPhoneLine'");
    target.tvVerifyCodeHint = Utils.findRequiredViewAsType(source, R.id.tv_verify_code_hint, "field 'tvVerifyCodeHint'", TextView.class);
    target.edtVerifyCode = Utils.findRequiredViewAsType(source, R.id.edt_verify_code, "field 'edtVerifyCode'", ClearEditText.class);
    target.layVerifyCode = Utils.findRequiredViewAsType(source, R.id.lay_verify_code, "field 'layVerifyCode'", RelativeLayout.class);
    target.viewVerifyCodeLine = Utils.findRequiredView(source, R.id.view_verify_code_line, "field 'viewVerifyCodeLine'");
    view = Utils.findRequiredView(source, R.id.btn_query_voice_verify, "field 'btnQueryVoiceVerify' and method 'onClick'");
    target.btnQueryVoiceVerify = Utils.castView(view, R.id.btn_query_voice_verify, "field 'btnQueryVoiceVerify'", Button.class);
    voiceVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onClick'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Close has a click handler but no field, so only the listener is wired.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qq_login, "method 'onClick'");
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wechat_login, "method 'onClick'");
    wechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_weibo_login, "method 'onClick'");
    weiboLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind hits the guard above.
    this.target = null;

    target.ivLogo = null;
    target.tvPhoneHint = null;
    target.btnQuerySmsVerify = null;
    target.edtPhone = null;
    target.layPhone = null;
    target.viewPhoneLine = null;
    target.tvVerifyCodeHint = null;
    target.edtVerifyCode = null;
    target.layVerifyCode = null;
    target.viewVerifyCodeLine = null;
    target.btnQueryVoiceVerify = null;
    target.btnCommit = null;

    // Each listener is detached so the views no longer hold the activity through the anonymous
    // listener.
    smsVerifyView.setOnClickListener(null);
    smsVerifyView = null;
    voiceVerifyView.setOnClickListener(null);
    voiceVerifyView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    wechatLoginView.setOnClickListener(null);
    wechatLoginView = null;
    weiboLoginView.setOnClickListener(null);
    weiboLoginView = null;
  }
}
