/*
 * Fills the view fields of UserInfoLayout's Holder with views found by id in a given source, and
 * clears them again on unbind.
 */
package com.brivezo.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class UserInfoLayout$Holder$$ViewBinder<T extends UserInfoLayout.Holder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up as required and cast to the field's type; the quoted field name appears
   * only in the failure message when a view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.avatarView = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.nicknameView = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.typeView = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.tv_friend_tip, "field 'tvFriendTip'");
    target.friendTipView = finder.castView(view, R.id.tv_friend_tip, "field 'tvFriendTip'");
    view = finder.findRequiredView(source, R.id.tv_replay_count, "field 'tvReplayCount'");
    target.replyCountView = finder.castView(view, R.id.tv_replay_count, "field 'tvReplayCount'");
    view = finder.findRequiredView(source, R.id.tv_support_count, "field 'tvSupportCount'");
    target.supportCountView = finder.castView(view, R.id.tv_support_count, "field 'tvSupportCount'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'tvCreateTime'");
    target.createTimeView = finder.castView(view, R.id.tv_create_time, "field 'tvCreateTime'");
  }

  /**
   * Drops the view references so the holder stops holding the views.
   */
  @Override public void unbind(T target) {
    target.avatarView = null;
    target.nicknameView = null;
    target.typeView = null;
    target.friendTipView = null;
    target.replyCountView = null;
    target.supportCountView = null;
    target.createTimeView = null;
  }
}
