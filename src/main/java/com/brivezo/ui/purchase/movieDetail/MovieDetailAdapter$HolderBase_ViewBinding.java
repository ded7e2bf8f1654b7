/*
 * Binds the five views of one comment row into a HolderBase and releases them again on unbind. The
 * constructor looks up each required view in the row and fails on a missing id or a wrong view
 * type. unbind may be called once; a second call throws.
 */
package com.brivezo.ui.purchase.movieDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageViews;

public class MovieDetailAdapter$HolderBase_ViewBinding implements Unbinder {
  private MovieDetailAdapter.HolderBase target;

  @UiThread
  public MovieDetailAdapter$HolderBase_ViewBinding(MovieDetailAdapter.HolderBase target,
      View source) {
    this.target = target;

    // The avatar must be a CircleImageViews in the layout, while divider is looked up as a plain
    // View with no type check.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageViews.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieDetailAdapter.HolderBase target = this.target;
    // A null target means unbind already ran, so a repeated call is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvCreateTime = null;
    target.tvContent = null;
    target.divider = null;
  }
}
