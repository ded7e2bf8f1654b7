/*
 * Binds a MovieBannerLayout row's title text view and tag button into its ViewHolder by resource
 * id. findRequiredView fails when a view is missing, and unbind clears both fields so the holder
 * no longer references the views.
 */
package com.brivezo.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.flat.FlatButton;

public class MovieBannerLayout$ViewHolder$$ViewBinder<T extends MovieBannerLayout.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_banner_title, "field 'tvBannerTitle'");
    target.titleView = finder.castView(view, R.id.tv_banner_title, "field 'tvBannerTitle'");
    view = finder.findRequiredView(source, R.id.btn_tag, "field 'btnTag'");
    target.tagButton = finder.castView(view, R.id.btn_tag, "field 'btnTag'");
  }

  @Override
  public void unbind(T target) {
    target.titleView = null;
    target.tagButton = null;
  }
}
