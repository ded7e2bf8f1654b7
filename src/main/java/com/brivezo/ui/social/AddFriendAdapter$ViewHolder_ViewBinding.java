/*
 * Assigns each view that AddFriendAdapter.ViewHolder annotates into the holder's fields, and
 * unbind later sets those fields back to null so the holder no longer refers to the row's views.
 * The constructor must run on the UI thread.
 */
package com.brivezo.ui.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageView;
import com.brivezo.widget.flat.FlatButton;

public class AddFriendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddFriendAdapter.ViewHolder target;

  @UiThread
  public AddFriendAdapter$ViewHolder_ViewBinding(AddFriendAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws at once if the row layout lacks the id or the view has another type, and
    // the quoted field name appears in the error message.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", FlatButton.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvPlatform = Utils.findRequiredViewAsType(source, R.id.tv_platform, "field 'tvPlatform'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.btnAction = null;
    target.tvNickname = null;
    target.tvPlatform = null;
    target.divider = null;
  }
}
