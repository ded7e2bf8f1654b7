/*
 * Binds the five TextView fields of RedPacketAdapter.ViewHolder to views inside a row, and clears
 * them again on unbind.
 */
package com.brivezo.ui.bonus.bonusList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class RedPacketAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RedPacketAdapter.ViewHolder holder;

  @UiThread
  public RedPacketAdapter$ViewHolder_ViewBinding(RedPacketAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup is required: if the id is missing from source or the view is not a TextView,
    // Utils.findRequiredViewAsType throws, and the quoted field name is used in its error message.
    holder.tvRedPacketPrice = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_price, "field 'tvRedPacketPrice'", TextView.class);
    holder.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    holder.tvRedPacketState = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_state, "field 'tvRedPacketState'", TextView.class);
    holder.tvRedPacketTime = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_time, "field 'tvRedPacketTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPacketAdapter.ViewHolder holder = this.holder;
    // A second unbind throws, because the holder reference is cleared before the fields are
    // nulled.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.tvRedPacketPrice = null;
    holder.tvAction = null;
    holder.tvTitle = null;
    holder.tvRedPacketState = null;
    holder.tvRedPacketTime = null;
  }
}
