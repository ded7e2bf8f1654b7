/*
 * Fills the seven view fields of UserInfoLayout.Holder from a given source view, and clears them
 * on unbind. There is no one-argument constructor because Holder is not itself a View; Holder's
 * constructor passes the inflated layout as the source.
 */
package com.brivezo.ui.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageViews;
import com.brivezo.widget.flat.FlatTextView;

public class UserInfoLayout$Holder_ViewBinding implements Unbinder {
  private UserInfoLayout.Holder target;

  @UiThread
  public UserInfoLayout$Holder_ViewBinding(UserInfoLayout.Holder target, View source) {
    this.target = target;

    // The avatar field must be a CircleImageViews; if the view with that id is of another class,
    // binding throws.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageViews.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", FlatTextView.class);
    target.tvFriendTip = Utils.findRequiredViewAsType(source, R.id.tv_friend_tip, "field 'tvFriendTip'", TextView.class);
    // These lookups throw at bind time if the inflated layout lacks any of these ids, so Holder's
    // constructor never finishes with a null field.
    target.tvReplayCount = Utils.findRequiredViewAsType(source, R.id.tv_replay_count, "field 'tvReplayCount'", TextView.class);
    target.tvSupportCount = Utils.findRequiredViewAsType(source, R.id.tv_support_count, "field 'tvSupportCount'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoLayout.Holder target = this.target;
    // A second unbind throws, because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvType = null;
    target.tvFriendTip = null;
    target.tvReplayCount = null;
    target.tvSupportCount = null;
    target.tvCreateTime = null;
  }
}
