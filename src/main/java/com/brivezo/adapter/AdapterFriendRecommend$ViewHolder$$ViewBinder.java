/*
 * Binds an AdapterFriendRecommend.ViewHolder to a recommend row. bind finds six views by id in
 * source, casts each to its field's type and stores it, and unbind nulls the same six fields.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageView;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatComButton;

public class AdapterFriendRecommend$ViewHolder$$ViewBinder<T extends AdapterFriendRecommend.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id instead of returning null.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.avatarView = (CircleImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // The two buttons have different types: btn_action is a FlatComButton and btn_action1 a
    // FlatButton. A layout using any other widget under these ids fails at castView.
    view = finder.findRequiredView(source, R.id.btn_action, "field 'btnAction'");
    target.actionButton = (FlatComButton) finder.castView(view, R.id.btn_action, "field 'btnAction'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.nicknameView = (TextView) finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_discount, "field 'tvDiscount'");
    target.discountView = (TextView) finder.castView(view, R.id.tv_discount, "field 'tvDiscount'");
    view = finder.findRequiredView(source, R.id.tv_platform, "field 'tvPlatform'");
    target.platformView = (TextView) finder.castView(view, R.id.tv_platform, "field 'tvPlatform'");
    view = finder.findRequiredView(source, R.id.btn_action1, "field 'btnAction1'");
    target.secondActionButton = (FlatButton) finder.castView(view, R.id.btn_action1, "field 'btnAction1'");
  }

  /**
   * Clears every field that bind set, so the holder stops referring to the row's views.
   */
  @Override public void unbind(T target) {
    target.avatarView = null;
    target.actionButton = null;
    target.nicknameView = null;
    target.discountView = null;
    target.platformView = null;
    target.secondActionButton = null;
  }
}
