/*
 * Binds the five views of a favourite-cinema row to the fields of
 * CollectedCinemaAdapter.ViewHolder, and clears them again on unbind. The constructor looks up
 * each view by id in the row view, and unbind nulls the same fields and drops the target.
 */
package com.brivezo.ui.account.collectCinema;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.flat.FlatButton;

public class CollectedCinemaAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CollectedCinemaAdapter.ViewHolder target;

  @UiThread
  public CollectedCinemaAdapter$ViewHolder_ViewBinding(CollectedCinemaAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the quoted field
    // name is used in that error message.
    target.btnCancelFavor = Utils.findRequiredViewAsType(source, R.id.btn_cancel_favor, "field 'btnCancelFavor'", FlatButton.class);
    target.tvCinemaName = Utils.findRequiredViewAsType(source, R.id.tv_cinema_name, "field 'tvCinemaName'", TextView.class);
    target.tvCinemaAddress = Utils.findRequiredViewAsType(source, R.id.tv_cinema_address, "field 'tvCinemaAddress'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectedCinemaAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancelFavor = null;
    target.tvCinemaName = null;
    target.tvCinemaAddress = null;
    target.tvDistance = null;
    target.layRoot = null;
  }
}
