/*
 * Assigns the title and author views shared by all four favorite-row holders. Each view is looked
 * up by id and cast to its field's type, and unbind nulls both references so the holder no longer
 * points at the views.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.ui.sns.view.UserInfoLayout;

public class AdapterFavoriteBBS$HolderBase$$ViewBinder<T extends AdapterFavoriteBBS.HolderBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the quoted field name is the one used in
    // that error.
    view = finder.findRequiredView(source, R.id.lay_user_info, "field 'userInfoLayout'");
    target.userInfoLayout = finder.castView(view, R.id.lay_user_info, "field 'userInfoLayout'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.contentView = finder.castView(view, R.id.tv_content, "field 'tvContent'");
  }

  @Override public void unbind(T target) {
    target.userInfoLayout = null;
    target.contentView = null;
  }
}
