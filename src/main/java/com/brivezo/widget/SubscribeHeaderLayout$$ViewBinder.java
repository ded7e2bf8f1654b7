/*
 * Connects SubscribeHeaderLayout's seven public view fields to the children of its inflated
 * layout. bind looks each child up by id in the source, casts it to the field's type and assigns
 * it, and unbind sets the same fields back to null.
 */
package com.brivezo.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class SubscribeHeaderLayout$$ViewBinder<T extends SubscribeHeaderLayout> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = (CircleImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName'");
    target.tvNickName = (TextView) finder.castView(view, R.id.tv_nick_name, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = (TextView) finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd'");
    target.ivAdd = (ImageView) finder.castView(view, R.id.iv_add, "field 'ivAdd'");
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.ivPoster = (ImageView) finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
    view = finder.findRequiredView(source, R.id.lay_subscribe, "field 'laySubscribe'");
    // laySubscribe is declared as a plain View, so it is assigned without a cast.
    target.laySubscribe = view;
    view = finder.findRequiredView(source, R.id.tv_subscribe_status, "field 'tvSubscribeStatus'");
    target.tvSubscribeStatus = (TextView) finder.castView(view, R.id.tv_subscribe_status, "field 'tvSubscribeStatus'");
  }

  @Override
  public void unbind(T target) {
    target.ivAvatar = null;
    target.tvNickName = null;
    target.tvContent = null;
    target.ivAdd = null;
    target.ivPoster = null;
    target.laySubscribe = null;
    target.tvSubscribeStatus = null;
  }
}
