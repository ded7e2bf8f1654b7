/*
 * Binds the two views each article row holder shares: the title text and the user-info layout. The
 * audio, image, images and video binders run this bind and unbind through super before handling
 * their own fields.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterMovieDetail$HolderBase$$ViewBinder<T extends AdapterMovieDetail.HolderBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.lay_user_info, "field 'layUserInfo'");
    target.layUserInfo = finder.castView(view, R.id.lay_user_info, "field 'layUserInfo'");
  }

  @Override public void unbind(T target) {
    target.tvContent = null;
    target.layUserInfo = null;
  }
}
