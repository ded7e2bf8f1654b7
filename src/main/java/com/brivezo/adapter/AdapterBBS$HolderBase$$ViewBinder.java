/*
 * Fills the six fields that every AdapterBBS row holder shares: the content text, the reply and
 * support icons with their counts, and the creation time. bind finds each id as a required view in
 * source and casts it to the field's type; unbind nulls the same six fields. The audio, image,
 * images and video holder binders extend this class and call its bind and unbind before handling
 * their own fields, so one pass covers a whole holder.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterBBS$HolderBase$$ViewBinder<T extends AdapterBBS.HolderBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.content = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.iv_replay, "field 'ivReplay'");
    target.replayIcon = finder.castView(view, R.id.iv_replay, "field 'ivReplay'");
    view = finder.findRequiredView(source, R.id.tv_replay_count, "field 'tvReplayCount'");
    target.replayCount = finder.castView(view, R.id.tv_replay_count, "field 'tvReplayCount'");
    view = finder.findRequiredView(source, R.id.iv_support, "field 'ivSupport'");
    target.supportIcon = finder.castView(view, R.id.iv_support, "field 'ivSupport'");
    view = finder.findRequiredView(source, R.id.tv_support_count, "field 'tvSupportCount'");
    target.supportCount = finder.castView(view, R.id.tv_support_count, "field 'tvSupportCount'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'tvCreateTime'");
    target.createTime = finder.castView(view, R.id.tv_create_time, "field 'tvCreateTime'");
  }

  @Override public void unbind(T target) {
    target.content = null;
    target.replayIcon = null;
    target.replayCount = null;
    target.supportIcon = null;
    target.supportCount = null;
    target.createTime = null;
  }
}
