/*
 * Connects the reply, creation time and title fields that every reply holder shares to views in a
 * row, and nulls them again on unbind. The audio, image, images and video binders extend this one
 * and call it before adding their own fields.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterReplayBBS$HolderBase$$ViewBinder<T extends AdapterReplayBBS.HolderBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source. Every bound reply row must therefore contain all three ids.
    view = finder.findRequiredView(source, R.id.tv_replay, "field 'tvReplay'");
    target.tvReplay = finder.castView(view, R.id.tv_replay, "field 'tvReplay'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'tvCreateTime'");
    target.tvCreateTime = finder.castView(view, R.id.tv_create_time, "field 'tvCreateTime'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
  }

  @Override public void unbind(T target) {
    target.tvReplay = null;
    target.tvCreateTime = null;
    target.tvContent = null;
  }
}
