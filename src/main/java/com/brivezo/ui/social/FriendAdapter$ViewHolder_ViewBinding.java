/*
 * Assigns the views of one friend row into FriendAdapter.ViewHolder, and unbind clears them again.
 * The root layout id comes from the core module's resources, unlike the other ids.
 */
package com.brivezo.ui.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageView;

public class FriendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FriendAdapter.ViewHolder target;

  @UiThread
  public FriendAdapter$ViewHolder_ViewBinding(FriendAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws at once, with the quoted field name in the error
    // message.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvFriendState = Utils.findRequiredViewAsType(source, R.id.tv_friend_state, "field 'tvFriendState'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvFriendState = null;
    target.divider = null;
    target.layRoot = null;
  }
}
