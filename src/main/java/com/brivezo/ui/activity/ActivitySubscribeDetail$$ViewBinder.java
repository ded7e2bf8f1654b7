/*
 * Connects ActivitySubscribeDetail's list and title bar fields to views by ID, then unbind nulls
 * both. The list ID comes from the imported com.brivezo.ptr.R, and the title bar ID comes from the
 * app's R.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.ptr.R;

public class ActivitySubscribeDetail$$ViewBinder<T extends ActivitySubscribeDetail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.listView = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, com.brivezo.android.R.id.lay_title_bar, "field 'layTitleBar'");
    target.titleLayout = finder.castView(view, com.brivezo.android.R.id.lay_title_bar, "field 'layTitleBar'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.titleLayout = null;
  }
}
