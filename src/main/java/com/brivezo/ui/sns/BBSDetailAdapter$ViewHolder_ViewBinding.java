/*
 * Connects a BBSDetailAdapter.ViewHolder to the views of one reply row. The constructor finds each
 * view by id under the given root and stores it in the holder's matching field. unbind later drops
 * those references, and it can run only once per binding: the first call clears target, so a
 * second call throws.
 */
package com.brivezo.ui.sns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageViews;

public class BBSDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BBSDetailAdapter.ViewHolder target;

  @UiThread
  public BBSDetailAdapter$ViewHolder_ViewBinding(BBSDetailAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the inflated
    // layout or the view has a different class. A layout change therefore fails at bind time, not
    // later as a null.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageViews.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.tvSupportCount = Utils.findRequiredViewAsType(source, R.id.tv_support_count, "field 'tvSupportCount'", TextView.class);
    target.ivSupport = Utils.findRequiredViewAsType(source, R.id.iv_support, "field 'ivSupport'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BBSDetailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvContent = null;
    target.tvCreateTime = null;
    target.tvSupportCount = null;
    target.ivSupport = null;
  }
}
