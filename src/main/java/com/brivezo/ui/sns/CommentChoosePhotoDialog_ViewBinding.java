/*
 * Binds a CommentChoosePhotoDialog to its photo, retake and use views, and sends taps on the two
 * buttons to the dialog's doClick through debouncing listeners. The button views are held here so
 * unbind can detach their listeners after nulling the dialog's fields. Calling unbind a second
 * time throws.
 */
package com.brivezo.ui.sns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class CommentChoosePhotoDialog_ViewBinding implements Unbinder {
  private CommentChoosePhotoDialog target;

  private View retakeView;
  private View useView;

  @UiThread
  public CommentChoosePhotoDialog_ViewBinding(CommentChoosePhotoDialog target) {
    // The decor view is the root of the whole dialog window, so the ids are found wherever they
    // sit in the content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentChoosePhotoDialog_ViewBinding(final CommentChoosePhotoDialog target, View source) {
    this.target = target;

    View view;
    // The photo view needs only a field, so it is found and typed in one step. Each button is
    // found first as a plain view so that same view can also get a click listener.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_retake, "field 'tvRetake' and method 'doClick'");
    target.tvRetake = Utils.castView(view, R.id.tv_retake, "field 'tvRetake'", TextView.class);
    retakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_use, "field 'tvUse' and method 'doClick'");
    target.tvUse = Utils.castView(view, R.id.tv_use, "field 'tvUse'", TextView.class);
    useView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentChoosePhotoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.tvRetake = null;
    target.tvUse = null;

    retakeView.setOnClickListener(null);
    retakeView = null;
    useView.setOnClickListener(null);
    useView = null;
  }
}
