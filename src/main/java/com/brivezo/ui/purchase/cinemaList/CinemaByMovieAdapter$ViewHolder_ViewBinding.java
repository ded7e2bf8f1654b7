/*
 * Binds the nine row views of the cinema list's ViewHolder from an inflated row and clears them
 * again. The constructor finds each view by id and casts it to the field's type, throwing if a
 * required view is missing. unbind nulls every field and may run only once per binding.
 */
package com.brivezo.ui.purchase.cinemaList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.purchase.CinemaMarkLayout;
import com.brivezo.widget.flat.FlatTextView;

public class CinemaByMovieAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; stays set until unbind, and null afterwards marks the binding as cleared.
   */
  private CinemaByMovieAdapter.ViewHolder target;

  @UiThread
  public CinemaByMovieAdapter$ViewHolder_ViewBinding(CinemaByMovieAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivFavorMark = Utils.findRequiredViewAsType(source, R.id.iv_favor_mark, "field 'ivFavorMark'", ImageView.class);
    target.tvCinemaName = Utils.findRequiredViewAsType(source, R.id.tv_cinema_name, "field 'tvCinemaName'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvCinemaAddress = Utils.findRequiredViewAsType(source, R.id.tv_cinema_address, "field 'tvCinemaAddress'", TextView.class);
    target.layMarks = Utils.findRequiredViewAsType(source, R.id.lay_marks, "field 'layMarks'", CinemaMarkLayout.class);
    target.tvMarkNewUser = Utils.findRequiredViewAsType(source, R.id.tv_mark_new_user, "field 'tvMarkNewUser'", FlatTextView.class);
    target.tvMinPrice = Utils.findRequiredViewAsType(source, R.id.tv_min_price, "field 'tvMinPrice'", TextView.class);
    // This id comes from the core module's R rather than this module's, so the row layout must
    // include that shared id.
    target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
    target.rvPlan = Utils.findRequiredViewAsType(source, R.id.rv_plan, "field 'rvPlan'", HorizontalRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CinemaByMovieAdapter.ViewHolder target = this.target;
    // Reads and nulls the reference before clearing fields, so a second unbind call is caught here
    // instead of touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFavorMark = null;
    target.tvCinemaName = null;
    target.tvDistance = null;
    target.tvCinemaAddress = null;
    target.layMarks = null;
    target.tvMarkNewUser = null;
    target.tvMinPrice = null;
    target.layRoot = null;
    target.rvPlan = null;
  }
}
