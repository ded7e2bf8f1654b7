/*
 * Assigns BbsVideoHeader's required video view, text and user-info fields from source by id.
 * unbind clears them once, and a second call throws.
 */
package com.brivezo.ui.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class BbsVideoHeader_ViewBinding implements Unbinder {
  private BbsVideoHeader target;

  @UiThread
  public BbsVideoHeader_ViewBinding(BbsVideoHeader target) {
    this(target, target);
  }

  @UiThread
  public BbsVideoHeader_ViewBinding(BbsVideoHeader target, View source) {
    this.target = target;

    // The video field is filled before construction ends, so BbsVideoHeader.init can size it right
    // after binding.
    target.bbsVideoView = Utils.findRequiredViewAsType(source, R.id.bbs_video_view, "field 'bbsVideoView'", BBSVideoView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.layUserInfo = Utils.findRequiredViewAsType(source, R.id.lay_user_info, "field 'layUserInfo'", UserInfoLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BbsVideoHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bbsVideoView = null;
    target.tvContent = null;
    target.layUserInfo = null;
  }
}
