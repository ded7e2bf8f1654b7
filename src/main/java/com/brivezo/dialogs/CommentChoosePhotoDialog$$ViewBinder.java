/*
 * Connects the photo preview dialog's image view and its retake and use buttons to its fields.
 * Each view is found by id and cast to its type. Clicks on the two buttons go to the dialog's
 * doClick through debouncing listeners. unbind clears all three fields.
 */
package com.brivezo.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class CommentChoosePhotoDialog$$ViewBinder<T extends CommentChoosePhotoDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The image view gets no listener; only the retake and use buttons react to taps.
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto'");
    target.photoView = finder.<ImageView>castView(view, R.id.iv_photo, "field 'ivPhoto'");
    view = finder.findRequiredView(source, R.id.tv_retake, "field 'tvRetake' and method 'doClick'");
    target.retakeButton = finder.<TextView>castView(view, R.id.tv_retake, "field 'tvRetake'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_use, "field 'tvUse' and method 'doClick'");
    target.useButton = finder.<TextView>castView(view, R.id.tv_use, "field 'tvUse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.photoView = null;
    target.retakeButton = null;
    target.useButton = null;
  }
}
