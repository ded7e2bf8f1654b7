/*
 * Binds the publish-picture screen's views to ActivityPublishPicture's fields by layout id and
 * sends taps on the close and commit buttons to the activity's single onClick. unbind clears the
 * same five fields.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class ActivityPublishPicture$$ViewBinder<T extends ActivityPublishPicture> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, so the layout must contain
    // all five ids. The quoted string names the field and method for that failure message.
    view = finder.findRequiredView(source, R.id.ibtn_close, "field 'ibtnClose' and method 'onClick'");
    target.closeButton = finder.castView(view, R.id.ibtn_close, "field 'ibtnClose'");
    // A debouncing listener drops a tap that comes right after another, then passes the view to
    // onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.titleView = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onClick'");
    target.commitButton = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_title_bar, "field 'layTitleBar'");
    target.titleBar = finder.castView(view, R.id.lay_title_bar, "field 'layTitleBar'");
    view = finder.findRequiredView(source, R.id.edt_content, "field 'edtContent'");
    target.contentEdit = finder.castView(view, R.id.edt_content, "field 'edtContent'");
  }

  /**
   * Only the five fields are cleared here; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.closeButton = null;
    target.titleView = null;
    target.commitButton = null;
    target.titleBar = null;
    target.contentEdit = null;
  }
}
