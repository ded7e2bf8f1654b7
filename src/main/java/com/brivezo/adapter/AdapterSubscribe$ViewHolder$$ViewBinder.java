/*
 * Connects the subscription row holder's logo, name and content fields to their views in an
 * inflated row, and nulls all three on unbind. Each lookup is required, so the adapter_subscribe
 * layout that AdapterSubscribe inflates must provide all three ids.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterSubscribe$ViewHolder$$ViewBinder<T extends AdapterSubscribe.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
  }

  @Override public void unbind(T target) {
    target.ivLogo = null;
    target.tvName = null;
    target.tvContent = null;
  }
}
