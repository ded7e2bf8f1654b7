/*
 * Binds an AdapterFriend.ViewHolder to a row view. bind finds each of five views by id in source,
 * casts it to its holder field's type and stores it, and unbind nulls those five fields.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageView;

public class AdapterFriend$ViewHolder$$ViewBinder<T extends AdapterFriend.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails instead of returning null when an id is missing, so a holder is never
   * left half filled; the quoted text names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.avatarView = (CircleImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.nicknameView = (TextView) finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_friend_state, "field 'tvFriendState'");
    target.friendStateView = (TextView) finder.castView(view, R.id.tv_friend_state, "field 'tvFriendState'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // The divider is stored as a plain View, so it needs no cast.
    target.dividerView = view;
    // This id comes from the core module's R class, not the app's.
    view = finder.findRequiredView(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'");
    target.rootLayout = (RelativeLayout) finder.castView(view, com.brivezo.core.R.id.lay_root, "field 'layRoot'");
  }

  @Override public void unbind(T target) {
    target.avatarView = null;
    target.nicknameView = null;
    target.friendStateView = null;
    target.dividerView = null;
    target.rootLayout = null;
  }
}
