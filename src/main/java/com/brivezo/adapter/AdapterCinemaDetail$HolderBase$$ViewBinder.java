/*
 * Binds the two views every article holder shares: content from tv_content and userInfo from
 * lay_user_info. The image, image-set, video and audio binders call this bind and unbind before
 * their own. findRequiredView fails with the quoted field description when the layout lacks the
 * id.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.ui.sns.view.UserInfoLayout;

public class AdapterCinemaDetail$HolderBase$$ViewBinder<T extends AdapterCinemaDetail.HolderBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.content = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.lay_user_info, "field 'layUserInfo'");
    target.userInfo = finder.castView(view, R.id.lay_user_info, "field 'layUserInfo'");
  }

  @Override public void unbind(T target) {
    target.content = null;
    target.userInfo = null;
  }
}
