/*
 * Binds SubscribeHeaderView's seven public view fields by looking up their ids in a source view,
 * and nulls them on unbind. The one-argument constructor uses the header as its own source, since
 * init() inflates the layout into it.
 */
package com.brivezo.ui.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageView;

public class SubscribeHeaderView_ViewBinding implements Unbinder {
  private SubscribeHeaderView target;

  @UiThread
  public SubscribeHeaderView_ViewBinding(SubscribeHeaderView target) {
    this(target, target);
  }

  @UiThread
  public SubscribeHeaderView_ViewBinding(SubscribeHeaderView target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'ivPoster'", ImageView.class);
    // laySubscribe is a plain View field, so findRequiredView is used without a type check; any
    // view with that id is accepted.
    target.laySubscribe = Utils.findRequiredView(source, R.id.lay_subscribe, "field 'laySubscribe'");
    target.tvSubscribeStatus = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_status, "field 'tvSubscribeStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribeHeaderView target = this.target;
    // The target is cleared before the fields, so calling unbind a second time throws instead of
    // nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvNickName = null;
    target.tvContent = null;
    target.ivAdd = null;
    target.ivPoster = null;
    target.laySubscribe = null;
    target.tvSubscribeStatus = null;
  }
}
