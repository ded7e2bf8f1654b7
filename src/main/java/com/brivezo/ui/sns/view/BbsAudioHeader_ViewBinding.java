/*
 * Connects BbsAudioHeader's view fields and click handlers to its inflated layout. The constructor
 * looks up each id in source, failing if a view is missing or has the wrong type, and routes
 * clicks on the play button and the controller to target.onClick. unbind undoes all of this once.
 */
package com.brivezo.ui.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.ProgressBar;

public class BbsAudioHeader_ViewBinding implements Unbinder {
  private BbsAudioHeader target;

  /**
   * The two clickable views are kept so that unbind can detach their listeners after the target's
   * fields are cleared.
   */
  private View ivPlayView;
  private View ivPlayControllerView;

  @UiThread
  public BbsAudioHeader_ViewBinding(BbsAudioHeader target) {
    // The header is its own layout root, so it serves as both target and lookup source.
    this(target, target);
  }

  @UiThread
  public BbsAudioHeader_ViewBinding(final BbsAudioHeader target, View source) {
    this.target = target;

    target.layPoster = Utils.findRequiredViewAsType(source, R.id.lay_poster, "field 'layPoster'", RelativeLayout.class);
    target.ivBgPoster = Utils.findRequiredViewAsType(source, R.id.iv_bg_poster, "field 'ivBgPoster'", ImageView.class);
    View view;
    // The view is looked up once, then cast and stored, so the same instance gets both the field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onClick'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before they reach onClick, and so
    // before player toggling.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'tvPlayTime'", TextView.class);
    target.tvAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_audio_time, "field 'tvAudioTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.layUserInfo = Utils.findRequiredViewAsType(source, R.id.lay_user_info, "field 'layUserInfo'", UserInfoLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_play_controller, "field 'ivPlayController' and method 'onClick'");
    target.ivPlayController = Utils.castView(view, R.id.iv_play_controller, "field 'ivPlayController'", ImageView.class);
    ivPlayControllerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layPlayController = Utils.findRequiredViewAsType(source, R.id.lay_play_controller, "field 'layPlayController'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BbsAudioHeader target = this.target;
    // A second unbind throws, because the target has already been cleared to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layPoster = null;
    target.ivBgPoster = null;
    target.ivPlay = null;
    target.progressBar = null;
    target.tvPlayTime = null;
    target.tvAudioTime = null;
    target.tvContent = null;
    target.layUserInfo = null;
    target.ivPlayController = null;
    target.layPlayController = null;

    // Clears the listeners so the clickable views stop referring to the cleared target.
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    ivPlayControllerView.setOnClickListener(null);
    ivPlayControllerView = null;
  }
}
