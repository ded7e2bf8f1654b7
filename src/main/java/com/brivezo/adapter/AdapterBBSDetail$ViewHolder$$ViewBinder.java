/*
 * Looks up each view of a reply row by its resource id and stores it in the matching
 * AdapterBBSDetail.ViewHolder field, then clears those fields again in unbind. bind fills six
 * fields and unbind nulls the same six, so the two lists must change together when a field is
 * added.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterBBSDetail$ViewHolder$$ViewBinder<T extends AdapterBBSDetail.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup takes the row view as source and fails if the id is missing from the layout; the
   * quoted text names the field in that failure, and castView converts the view to the field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.avatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.nickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.content = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'tvCreateTime'");
    target.createTime = finder.castView(view, R.id.tv_create_time, "field 'tvCreateTime'");
    view = finder.findRequiredView(source, R.id.tv_support_count, "field 'tvSupportCount'");
    target.supportCount = finder.castView(view, R.id.tv_support_count, "field 'tvSupportCount'");
    view = finder.findRequiredView(source, R.id.iv_support, "field 'ivSupport'");
    target.supportIcon = finder.castView(view, R.id.iv_support, "field 'ivSupport'");
  }

  @Override public void unbind(T target) {
    target.avatar = null;
    target.nickname = null;
    target.content = null;
    target.createTime = null;
    target.supportCount = null;
    target.supportIcon = null;
  }
}
