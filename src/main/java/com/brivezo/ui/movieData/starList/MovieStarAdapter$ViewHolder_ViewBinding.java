/*
 * Looks up each view of one cast row by id and stores it in the matching
 * MovieStarAdapter.ViewHolder field. The unbind method clears those fields again. The constructor
 * runs once per row view, and unbind may run only once after that.
 */
package com.brivezo.ui.movieData.starList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageView;

public class MovieStarAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MovieStarAdapter.ViewHolder target;

  @UiThread
  public MovieStarAdapter$ViewHolder_ViewBinding(MovieStarAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // so a layout mismatch fails when the row is first inflated. The lay_root id comes from a
    // different R class than the other ids.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvMemberName = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'tvMemberName'", TextView.class);
    target.tvMemberType = Utils.findRequiredViewAsType(source, R.id.tv_member_type, "field 'tvMemberType'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieStarAdapter.ViewHolder target = this.target;
    // Guards against a second unbind. target is cleared before the fields, so a repeated call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvMemberName = null;
    target.tvMemberType = null;
    target.divider = null;
    target.layRoot = null;
  }
}
