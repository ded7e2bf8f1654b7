/*
 * Wires ActivityHome's view fields. bind looks up the new-message mark and the tab host by id
 * through findRequiredView, which requires each view to be present, and unbind nulls both fields
 * so the activity stops holding the views.
 */
package com.brivezo.ui.activity;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class ActivityHome$$ViewBinder<T extends com.brivezo.ui.activity.ActivityHome> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_new_message_mark, "field 'viewNewMessageMark'");
    target.newMessageMark = view;
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'tabhost'");
    // castView checks that the view found under android.R.id.tabhost is a FragmentTabHost before
    // it is assigned.
    target.tabHost = (FragmentTabHost) finder.castView(view, android.R.id.tabhost, "field 'tabhost'");
  }

  @Override public void unbind(T target) {
    target.newMessageMark = null;
    target.tabHost = null;
  }
}
