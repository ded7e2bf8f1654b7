/*
 * Wires ActivitySettings to its layout in the ButterKnife manner. The constructor looks up four
 * views by id and assigns them into the activity's fields. It also attaches a debouncing listener
 * to eight views, and each listener forwards the click to the activity's single onClick.
 * References to the clicked views are kept so unbind can detach their listeners and null both the
 * activity's fields and its own. The target field acts as the binding state: it is non-null while
 * bound, is null after unbind, and a second unbind throws.
 */
package com.brivezo.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.flat.FlatButton;

public class ActivitySettings_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses the null value to detect a repeated
   * call.
   */
  private ActivitySettings target;

  /**
   * This field and the other View fields below exist only so unbind can remove each view's click
   * listener.
   */
  private View viewSettingAccount;

  private View viewOauthManager;

  private View viewClearCache;

  private View viewUpgrade;

  private View viewFeedback;

  private View viewGrade;

  private View viewContactServer;

  private View viewLogout;

  @UiThread
  public ActivitySettings_ViewBinding(ActivitySettings target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySettings_ViewBinding(final ActivitySettings target, View source) {
    this.target = target;

    View view;
    // Fails if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tvCurrentVersion'", TextView.class);
    // btn_logout is both a field and a click target, so it is looked up once as a plain View, cast
    // for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onClick'");
    target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", FlatButton.class);
    viewLogout = view;
    // The debouncing listener ignores further clicks until its reset has been posted to the main
    // thread, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    // From here on the views are only click targets, and none of them is assigned into the
    // activity.
    view = Utils.findRequiredView(source, R.id.lay_setting_account, "method 'onClick'");
    viewSettingAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_oauth_manager, "method 'onClick'");
    viewOauthManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_clear_cache, "method 'onClick'");
    viewClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_upgrade, "method 'onClick'");
    viewUpgrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_feedback, "method 'onClick'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_grade, "method 'onClick'");
    viewGrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_contact_server, "method 'onClick'");
    viewContactServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySettings target = this.target;
    // A second unbind fails here instead of working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCacheSize = null;
    target.tvCurrentVersion = null;
    target.btnLogout = null;
    target.tvVersion = null;

    // Clearing each listener drops the anonymous class that holds a reference to the activity.
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewSettingAccount.setOnClickListener(null);
    viewSettingAccount = null;
    viewOauthManager.setOnClickListener(null);
    viewOauthManager = null;
    viewClearCache.setOnClickListener(null);
    viewClearCache = null;
    viewUpgrade.setOnClickListener(null);
    viewUpgrade = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewGrade.setOnClickListener(null);
    viewGrade = null;
    viewContactServer.setOnClickListener(null);
    viewContactServer = null;
  }
}
