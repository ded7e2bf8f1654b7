/*
 * Finds a cast row's avatar, name label, role label and root layout in the row view and assigns
 * them to a ViewHolder. On unbind it clears all four fields. Each lookup is required, so a layout
 * missing any of these ids fails when the binding is built.
 */
package com.brivezo.ui.purchase.movieDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class MovieMemberRVAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MovieMemberRVAdapter.ViewHolder target;

  @UiThread
  public MovieMemberRVAdapter$ViewHolder_ViewBinding(MovieMemberRVAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvMemberName = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'tvMemberName'", TextView.class);
    target.tvMemberType = Utils.findRequiredViewAsType(source, R.id.tv_member_type, "field 'tvMemberType'", TextView.class);
    // The root layout's id comes from the core module's R class; the other three come from the
    // app's R.
    target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieMemberRVAdapter.ViewHolder target = this.target;
    // Once the first unbind has set target to null, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvMemberName = null;
    target.tvMemberType = null;
    target.layRoot = null;
  }
}
