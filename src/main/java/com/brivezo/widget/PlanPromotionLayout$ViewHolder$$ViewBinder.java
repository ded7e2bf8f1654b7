/*
 * Binds PlanPromotionLayout.ViewHolder's title and tagButton fields to the row's tv_banner_title
 * and btn_tag views, and nulls both fields on unbind. findRequiredView fails when either view is
 * missing, with the field description as its message.
 */
package com.brivezo.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class PlanPromotionLayout$ViewHolder$$ViewBinder<T extends PlanPromotionLayout.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_banner_title, "field 'tvBannerTitle'");
    target.title = finder.castView(view, R.id.tv_banner_title, "field 'tvBannerTitle'");
    view = finder.findRequiredView(source, R.id.btn_tag, "field 'btnTag'");
    target.tagButton = finder.castView(view, R.id.btn_tag, "field 'btnTag'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.tagButton = null;
  }
}
