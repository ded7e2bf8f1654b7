/*
 * Connects the publish dialog's views to its fields and its click handler. bind looks up each view
 * in the source by id. It stores three of them in the dialog's fields and casts the audio and
 * picture rows to LinearLayout. Clicks on all four views go to onClickedPublish through debouncing
 * listeners. unbind clears the same three fields.
 */
package com.brivezo.dialogs;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.core.R;

public class BBSPublishDialog$$ViewBinder<T extends BBSPublishDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the description string when the id is missing from the layout, so
    // every one of these four ids must exist.
    view = finder.findRequiredView(source, R.id.lay_root, "field 'layRoot' and method 'onClickedPublish'");
    target.layRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickedPublish(p0);
      }
    });
    view = finder.findRequiredView(source, com.brivezo.android.R.id.lay_publish_audio, "field 'layPublishAudio' and method 'onClickedPublish'");
    target.layPublishAudio = finder.<LinearLayout>castView(view, com.brivezo.android.R.id.lay_publish_audio, "field 'layPublishAudio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickedPublish(p0);
      }
    });
    view = finder.findRequiredView(source, com.brivezo.android.R.id.lay_publish_picture, "field 'layPublishPicture' and method 'onClickedPublish'");
    target.layPublishPicture = finder.<LinearLayout>castView(view, com.brivezo.android.R.id.lay_publish_picture, "field 'layPublishPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickedPublish(p0);
      }
    });
    // The video row has no field, so it is looked up only to attach its click listener.
    view = finder.findRequiredView(source, com.brivezo.android.R.id.lay_publish_video, "method 'onClickedPublish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickedPublish(p0);
      }
    });
  }

  /**
   * Only the dialog's references are dropped; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.layRoot = null;
    target.layPublishAudio = null;
    target.layPublishPicture = null;
  }
}
