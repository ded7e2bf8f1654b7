/*
 * Connects BBSVideoView's fields to views inside its inflated layout, and sends clicks on the two
 * play buttons and the full-screen button to BBSVideoView.onClick. Every lookup is required, so a
 * missing id fails at bind time with a message naming the field or method. The views that carry
 * listeners are kept in fields so unbind can remove those listeners. Unbind also sets every bound
 * field to null and may run only once.
 */
package com.brivezo.ui.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.Slider;

public class BBSVideoView_ViewBinding implements Unbinder {
  private BBSVideoView target;

  private View ivPlayView;

  private View btnPlayView;

  private View fullScreenView;

  @UiThread
  public BBSVideoView_ViewBinding(BBSVideoView target) {
    // The view itself is the root for lookups, which matches ButterKnife.bind(this) in init after
    // the layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public BBSVideoView_ViewBinding(final BBSVideoView target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    // iv_play is both a field and a click source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onClick'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    // The debouncing listener drops rapid repeat clicks before it calls target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onClick'");
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'tvPlayTime'", TextView.class);
    target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", Slider.class);
    target.tvVideoTime = Utils.findRequiredViewAsType(source, R.id.tv_video_time, "field 'tvVideoTime'", TextView.class);
    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'ivPoster'", ImageView.class);
    target.layShade = Utils.findRequiredViewAsType(source, R.id.lay_shade, "field 'layShade'", FrameLayout.class);
    // layProgress is declared as a plain View, so no cast is needed.
    target.layProgress = Utils.findRequiredView(source, R.id.lay_progress, "field 'layProgress'");
    target.lay_placeholder = Utils.findRequiredViewAsType(source, R.id.lay_placeholder, "field 'lay_placeholder'", FrameLayout.class);
    // btn_full_screen has no field; only its listener is kept, through fullScreenView.
    view = Utils.findRequiredView(source, R.id.btn_full_screen, "method 'onClick'");
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BBSVideoView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.videoView = null;
    target.ivPlay = null;
    target.btnPlay = null;
    target.tvPlayTime = null;
    target.slider = null;
    target.tvVideoTime = null;
    target.ivPoster = null;
    target.layShade = null;
    target.layProgress = null;
    target.lay_placeholder = null;

    // Removing the listeners stops the buttons from keeping a reference to the target after
    // unbinding.
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
  }
}
