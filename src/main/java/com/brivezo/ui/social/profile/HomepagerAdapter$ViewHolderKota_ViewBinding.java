/*
 * Binds the Kota row holder's eleven view fields to views looked up under the row view, and
 * releases them again. The constructor finds each id with ButterKnife's required-view helpers.
 * These fail with an error naming the field if the id is absent or the view has another type.
 * unbind nulls the same fields so the holder no longer keeps the row's views.
 */
package com.brivezo.ui.social.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.ui.im.VoiceLayout;
import com.brivezo.widget.CircleImageView;

public class HomepagerAdapter$ViewHolderKota_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private HomepagerAdapter.ViewHolderKota target;

  @UiThread
  public HomepagerAdapter$ViewHolderKota_ViewBinding(HomepagerAdapter.ViewHolderKota target,
      View source) {
    this.target = target;

    // The quoted description is used only in the error raised when the view is missing or of the
    // wrong type.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.layVoice = Utils.findRequiredViewAsType(source, R.id.lay_voice, "field 'layVoice'", VoiceLayout.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'ivPoster'", ImageView.class);
    target.tvTargetName = Utils.findRequiredViewAsType(source, R.id.tv_target_name, "field 'tvTargetName'", TextView.class);
    target.tvPlanTime = Utils.findRequiredViewAsType(source, R.id.tv_plan_time, "field 'tvPlanTime'", TextView.class);
    target.tvScreenType = Utils.findRequiredViewAsType(source, R.id.tv_screen_type, "field 'tvScreenType'", TextView.class);
    // divider is looked up as a plain View, so no type check applies to it.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    // lay_root is resolved from the core module's resource class, unlike the other ids.
    target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomepagerAdapter.ViewHolderKota target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields lets each binding be released once; a second call throws
    // instead of running again.
    this.target = null;

    target.ivAvatar = null;
    target.tvCreateTime = null;
    target.tvNickname = null;
    target.layVoice = null;
    target.tvComment = null;
    target.ivPoster = null;
    target.tvTargetName = null;
    target.tvPlanTime = null;
    target.tvScreenType = null;
    target.divider = null;
    target.layRoot = null;
  }
}
