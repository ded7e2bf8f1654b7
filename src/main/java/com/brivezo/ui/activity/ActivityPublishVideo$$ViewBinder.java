/*
 * Binds the publish-video screen's video view and text field to ActivityPublishVideo's fields by
 * layout id. It also sends taps on the close, commit and readjust views to the activity's single
 * onClick.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class ActivityPublishVideo$$ViewBinder<T extends ActivityPublishVideo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.edt_content, "field 'edtContent'");
    target.contentEdit = finder.castView(view, R.id.edt_content, "field 'edtContent'");
    // These three views get only a debounced click listener that passes the view to onClick; no
    // field holds them.
    view = finder.findRequiredView(source, R.id.ibtn_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_readjust, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the two bound fields; the three clickable views have no fields, so their listeners stay
   * in place.
   */
  @Override public void unbind(T target) {
    target.videoView = null;
    target.contentEdit = null;
  }
}
