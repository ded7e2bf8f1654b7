/*
 * Looks up each view of a ViewHolder row by id and stores it on the holder, then sets those fields
 * back to null when unbind is called.
 */
package com.brivezo.ui.homepager.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.core.R;

/**
 * Fills the ViewHolder fields from the row view. icon and layContent use ids from
 * com.brivezo.core.R, and the other fields use com.brivezo.android.R.
 */
public class TabHomePagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it is set to null on unbind, and that null is how a second unbind is
   * detected.
   */
  private TabHomePagerAdapter.ViewHolder target;

  @UiThread
  public TabHomePagerAdapter$ViewHolder_ViewBinding(TabHomePagerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the row has no view with that id or the view has another
    // type, and the message names the field.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.brivezo.android.R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, com.brivezo.android.R.id.tv_count, "field 'tvCount'", TextView.class);
    target.layContent = Utils.findRequiredViewAsType(source, R.id.lay_content, "field 'layContent'", LinearLayout.class);
    target.divider = Utils.findRequiredView(source, com.brivezo.android.R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TabHomePagerAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws instead of quietly clearing an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.tvName = null;
    target.tvCount = null;
    target.layContent = null;
    target.divider = null;
  }
}
