/*
 * Binds and clears the six views that every row type of the BBS list adapter shares, and is the
 * parent of the four row-specific binders. Each subclass runs bind and unbind here before handling
 * its own fields, so this class sets the ids that every row layout must carry.
 */
package com.brivezo.ui.sns;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

/**
 * Implements the binder contract directly; the row-specific binders extend this class instead, so
 * the shared ids are looked up in one place.
 */
public class OtherBBSListAdapter$HolderBase$$ViewBinder<T extends com.brivezo.ui.sns.OtherBBSListAdapter.HolderBase> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id here is required. findRequiredView throws when the layout lacks it, and the quoted
   * field name appears in that error. castView throws if the view does not match the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each id is looked up once and the same view is cast into the field. The quoted names such as
    // 'tvContent' differ from the field names such as content and only label errors.
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.content = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.iv_replay, "field 'ivReplay'");
    target.replay = finder.castView(view, R.id.iv_replay, "field 'ivReplay'");
    view = finder.findRequiredView(source, R.id.tv_replay_count, "field 'tvReplayCount'");
    target.replayCount = finder.castView(view, R.id.tv_replay_count, "field 'tvReplayCount'");
    view = finder.findRequiredView(source, R.id.iv_support, "field 'ivSupport'");
    target.support = finder.castView(view, R.id.iv_support, "field 'ivSupport'");
    view = finder.findRequiredView(source, R.id.tv_support_count, "field 'tvSupportCount'");
    target.supportCount = finder.castView(view, R.id.tv_support_count, "field 'tvSupportCount'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'tvCreateTime'");
    target.createTime = finder.castView(view, R.id.tv_create_time, "field 'tvCreateTime'");
  }

  /**
   * Nulls every bound field so the holder keeps no views alive after unbind.
   */
  @Override public void unbind(T target) {
    target.content = null;
    target.replay = null;
    target.replayCount = null;
    target.support = null;
    target.supportCount = null;
    target.createTime = null;
  }
}
