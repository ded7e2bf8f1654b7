/*
 * Binds the splash activity's logo layout, splash image and jump text view from a view hierarchy
 * into the activity's fields, and sends clicks on the jump view to the activity's onClick. The
 * constructors do the lookups, and each view is required to be present. unbind clears the fields
 * and the click listener, and it can run only once.
 */
package com.brivezo.ui.launcher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class ActivitySplash_ViewBinding implements Unbinder {
  private ActivitySplash target;

  private View tvJumpView;

  @UiThread
  public ActivitySplash_ViewBinding(ActivitySplash target) {
    // The window's decor view serves as the root for all the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySplash_ViewBinding(final ActivitySplash target, View source) {
    this.target = target;

    target.layLogo = Utils.findRequiredViewAsType(source, R.id.lay_logo, "field 'layLogo'", RelativeLayout.class);
    target.ivSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'ivSplash'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_jump, "field 'tvJump' and method 'onClick'");
    target.tvJump = Utils.castView(view, R.id.tv_jump, "field 'tvJump'", TextView.class);
    // The jump view is kept here so that unbind can still detach its listener after target.tvJump
    // has been set to null.
    tvJumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySplash target = this.target;
    // target is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layLogo = null;
    target.ivSplash = null;
    target.tvJump = null;

    tvJumpView.setOnClickListener(null);
    tvJumpView = null;
  }
}
