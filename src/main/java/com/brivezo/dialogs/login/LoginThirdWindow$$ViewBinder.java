/*
 * Connects the login dialog's fields to the views in its inflated layout, and later releases them.
 * bind looks up each of the fifteen view ids in source through the ButterKnife Finder. It casts
 * each view to the type of the matching field on target and stores it there. unbind sets the same
 * fifteen fields back to null. bind must run before the dialog touches any of these fields, and
 * after unbind they are null again.
 */
package com.brivezo.dialogs.login;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class LoginThirdWindow$$ViewBinder<T extends LoginThirdWindow> implements ButterKnife.ViewBinder<T> {
  /**
   * Called with the dialog's content view as source. Every lookup is required, so a layout missing
   * any of these ids makes binding fail with the quoted field description rather than leave a
   * field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each found view is stored in its field before the next
    // lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.login_third_close_btn, "field 'login_third_close_btn'");
    // castView converts the view to the declared type of closeButton, an ImageButton in
    // LoginThirdWindow; the description text goes into the error if the view has another type.
    target.closeButton = finder.castView(view, R.id.login_third_close_btn, "field 'login_third_close_btn'");
    view = finder.findRequiredView(source, R.id.login_third_icon, "field 'login_third_icon'");
    target.iconView = finder.castView(view, R.id.login_third_icon, "field 'login_third_icon'");
    view = finder.findRequiredView(source, R.id.login_third_phone_tv, "field 'login_third_phone_tv'");
    target.phoneTextView = finder.castView(view, R.id.login_third_phone_tv, "field 'login_third_phone_tv'");
    view = finder.findRequiredView(source, R.id.login_third_et_phone, "field 'login_third_et_phone'");
    target.phoneEditText = finder.castView(view, R.id.login_third_et_phone, "field 'login_third_et_phone'");
    view = finder.findRequiredView(source, R.id.login_third_vertifybtn, "field 'login_third_vertifybtn'");
    target.verifyButton = finder.castView(view, R.id.login_third_vertifybtn, "field 'login_third_vertifybtn'");
    view = finder.findRequiredView(source, R.id.login_third_vertify_tv, "field 'login_third_vertify_tv'");
    target.verifyTextView = finder.castView(view, R.id.login_third_vertify_tv, "field 'login_third_vertify_tv'");
    view = finder.findRequiredView(source, R.id.login_third_et_vertifycode, "field 'login_third_et_vertifycode'");
    target.verifyCodeEditText = finder.castView(view, R.id.login_third_et_vertifycode, "field 'login_third_et_vertifycode'");
    view = finder.findRequiredView(source, R.id.login_third_submitbtn, "field 'login_third_submitbtn'");
    target.submitButton = finder.castView(view, R.id.login_third_submitbtn, "field 'login_third_submitbtn'");
    view = finder.findRequiredView(source, R.id.login_third_vertifyvoice_tv, "field 'login_third_vertifyvoice_tv'");
    target.voiceVerifyTextView = finder.castView(view, R.id.login_third_vertifyvoice_tv, "field 'login_third_vertifyvoice_tv'");
    view = finder.findRequiredView(source, R.id.login_third_qq_btn, "field 'login_third_qq_btn'");
    target.qqButton = finder.castView(view, R.id.login_third_qq_btn, "field 'login_third_qq_btn'");
    view = finder.findRequiredView(source, R.id.login_third_wechat_btn, "field 'login_third_wechat_btn'");
    target.wechatButton = finder.castView(view, R.id.login_third_wechat_btn, "field 'login_third_wechat_btn'");
    view = finder.findRequiredView(source, R.id.login_third_weibo_btn, "field 'login_third_weibo_btn'");
    target.weiboButton = finder.castView(view, R.id.login_third_weibo_btn, "field 'login_third_weibo_btn'");
    view = finder.findRequiredView(source, R.id.login_third_vertifycode_line, "field 'login_third_vertifycode_line'");
    target.verifyCodeLine = finder.castView(view, R.id.login_third_vertifycode_line, "field 'login_third_vertifycode_line'");
    view = finder.findRequiredView(source, R.id.login_third_phone_line, "field 'login_third_phone_line'");
    target.phoneLine = finder.castView(view, R.id.login_third_phone_line, "field 'login_third_phone_line'");
    // The view with this id must be a RelativeLayout, the declared type of scrollView, which
    // onStart compares against the screen height.
    view = finder.findRequiredView(source, R.id.login_third_sv, "field 'login_third_sv'");
    target.scrollView = finder.castView(view, R.id.login_third_sv, "field 'login_third_sv'");
  }

  /**
   * Clears every reference that bind set, so the dialog no longer holds the layout's views; any of
   * these fields read after this is null.
   */
  @Override public void unbind(T target) {
    target.closeButton = null;
    target.iconView = null;
    target.phoneTextView = null;
    target.phoneEditText = null;
    target.verifyButton = null;
    target.verifyTextView = null;
    target.verifyCodeEditText = null;
    target.submitButton = null;
    target.voiceVerifyTextView = null;
    target.qqButton = null;
    target.wechatButton = null;
    target.weiboButton = null;
    target.verifyCodeLine = null;
    target.phoneLine = null;
    target.scrollView = null;
  }
}
