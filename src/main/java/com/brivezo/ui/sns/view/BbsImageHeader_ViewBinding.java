/*
 * Assigns BbsImageHeader's three required view fields from source by id, failing when a view is
 * missing or of the wrong type. unbind clears them once.
 */
package com.brivezo.ui.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class BbsImageHeader_ViewBinding implements Unbinder {
  private BbsImageHeader target;

  @UiThread
  public BbsImageHeader_ViewBinding(BbsImageHeader target) {
    this(target, target);
  }

  @UiThread
  public BbsImageHeader_ViewBinding(BbsImageHeader target, View source) {
    this.target = target;

    target.layUserInfo = Utils.findRequiredViewAsType(source, R.id.lay_user_info, "field 'layUserInfo'", UserInfoLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.layImages = Utils.findRequiredViewAsType(source, R.id.lay_images, "field 'layImages'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BbsImageHeader target = this.target;
    // A second unbind throws, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layUserInfo = null;
    target.tvContent = null;
    target.layImages = null;
  }
}
