/*
 * Binds a BBSPublishDialog to its views. Root, audio and picture go into the dialog's fields, and
 * all four ids, video included, send taps to onClickedPublish through debouncing listeners. The
 * clickable views are also kept here so unbind can remove their listeners after clearing the
 * dialog's fields.
 */
package com.brivezo.ui.sns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.core.R;

public class BBSPublishDialog_ViewBinding implements Unbinder {
  private BBSPublishDialog target;

  private View layRootView;
  private View layPublishAudioView;
  private View layPublishPictureView;
  private View layPublishVideoView;

  @UiThread
  public BBSPublishDialog_ViewBinding(BBSPublishDialog target) {
    // The one-argument form searches from the window's decor view, so the dialog must already have
    // a window when this is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BBSPublishDialog_ViewBinding(final BBSPublishDialog target, View source) {
    this.target = target;

    View view;
    // R in this file belongs to the core module, which holds lay_root. The other three ids come
    // from the app module's R and are written out in full.
    view = Utils.findRequiredView(source, R.id.lay_root, "field 'layRoot' and method 'onClickedPublish'");
    target.layRoot = view;
    layRootView = view;
    // DebouncingOnClickListener ignores further taps until the main thread has run a posted
    // re-enable, so a quick double tap calls onClickedPublish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedPublish(p0);
      }
    });
    view = Utils.findRequiredView(source, com.brivezo.android.R.id.lay_publish_audio, "field 'layPublishAudio' and method 'onClickedPublish'");
    target.layPublishAudio = Utils.castView(view, com.brivezo.android.R.id.lay_publish_audio, "field 'layPublishAudio'", LinearLayout.class);
    layPublishAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedPublish(p0);
      }
    });
    view = Utils.findRequiredView(source, com.brivezo.android.R.id.lay_publish_picture, "field 'layPublishPicture' and method 'onClickedPublish'");
    target.layPublishPicture = Utils.castView(view, com.brivezo.android.R.id.lay_publish_picture, "field 'layPublishPicture'", LinearLayout.class);
    layPublishPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedPublish(p0);
      }
    });
    // Video has no field on the dialog, so only its click is bound, and the view is kept just so
    // its listener can be removed.
    view = Utils.findRequiredView(source, com.brivezo.android.R.id.lay_publish_video, "method 'onClickedPublish'");
    layPublishVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedPublish(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BBSPublishDialog target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layRoot = null;
    target.layPublishAudio = null;
    target.layPublishPicture = null;

    layRootView.setOnClickListener(null);
    layRootView = null;
    layPublishAudioView.setOnClickListener(null);
    layPublishAudioView = null;
    layPublishPictureView.setOnClickListener(null);
    layPublishPictureView = null;
    layPublishVideoView.setOnClickListener(null);
    layPublishVideoView = null;
  }
}
