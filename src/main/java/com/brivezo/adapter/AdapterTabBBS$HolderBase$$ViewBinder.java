/*
 * Binds the two fields every AdapterTabBBS holder shares: tv_content goes into contentText and
 * lay_user_info into userInfoLayout. findRequiredView fails when an id is missing from the
 * inflated layout. castView fails when the found view has the wrong type. Each failure carries the
 * quoted field description.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.ui.sns.view.UserInfoLayout;

public class AdapterTabBBS$HolderBase$$ViewBinder<T extends AdapterTabBBS.HolderBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.contentText = (TextView) finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = (View) finder.findRequiredView(source, R.id.lay_user_info, "field 'layUserInfo'");
    target.userInfoLayout = (UserInfoLayout) finder.castView(view, R.id.lay_user_info, "field 'layUserInfo'");
  }

  /**
   * Subclass binders call this before they clear their own fields.
   */
  @Override public void unbind(T target) {
    target.contentText = null;
    target.userInfoLayout = null;
  }
}
