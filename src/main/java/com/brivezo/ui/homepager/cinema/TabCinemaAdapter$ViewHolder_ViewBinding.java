/*
 * Binds the views of one TabCinemaAdapter.ViewHolder: the constructor looks up each id in the row
 * view, casts it to the field's type and stores it on the holder, and unbind releases them. The
 * binding keeps its holder in target from construction until unbind, which may run only once.
 */
package com.brivezo.ui.homepager.cinema;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.ui.purchase.CinemaMarkLayout;
import com.brivezo.widget.flat.FlatTextView;

public class TabCinemaAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; that is how a second unbind is detected.
   */
  private TabCinemaAdapter.ViewHolder target;

  @UiThread
  public TabCinemaAdapter$ViewHolder_ViewBinding(TabCinemaAdapter.ViewHolder target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails if the id is missing or has the wrong type, and
    // the quoted field name is used in that error message.
    target.ivFavorMark = Utils.findRequiredViewAsType(source, R.id.iv_favor_mark, "field 'ivFavorMark'", ImageView.class);
    target.tvCinemaName = Utils.findRequiredViewAsType(source, R.id.tv_cinema_name, "field 'tvCinemaName'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvCinemaAddress = Utils.findRequiredViewAsType(source, R.id.tv_cinema_address, "field 'tvCinemaAddress'", TextView.class);
    target.layMarks = Utils.findRequiredViewAsType(source, R.id.lay_marks, "field 'layMarks'", CinemaMarkLayout.class);
    target.tvMarkNewUser = Utils.findRequiredViewAsType(source, R.id.tv_mark_new_user, "field 'tvMarkNewUser'", FlatTextView.class);
    target.tvMinPrice = Utils.findRequiredViewAsType(source, R.id.tv_min_price, "field 'tvMinPrice'", TextView.class);
    // This id comes from the core module's R class, not the app's.
    target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabCinemaAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so the binding itself no longer holds the holder.
    this.target = null;

    // Nulling every field stops the holder from keeping the row's views alive.
    target.ivFavorMark = null;
    target.tvCinemaName = null;
    target.tvDistance = null;
    target.tvCinemaAddress = null;
    target.layMarks = null;
    target.tvMarkNewUser = null;
    target.tvMinPrice = null;
    target.layRoot = null;
  }
}
