/*
 * Binds the five views of a showtime cell to the plan adapter's ViewHolder and nulls them on
 * unbind. Missing views make the lookup throw, and a second unbind throws IllegalStateException.
 */
package com.brivezo.ui.purchase.cinemaList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class CinemaPlanRVAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it is nulled by unbind, and that null is what marks the binding as
   * already cleared.
   */
  private CinemaPlanRVAdapter.ViewHolder target;

  @UiThread
  public CinemaPlanRVAdapter$ViewHolder_ViewBinding(CinemaPlanRVAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvSceneTime = Utils.findRequiredViewAsType(source, R.id.tv_scene_time, "field 'tvSceneTime'", TextView.class);
    target.tvSceneType = Utils.findRequiredViewAsType(source, R.id.tv_scene_type, "field 'tvSceneType'", TextView.class);
    target.tvScenePrice = Utils.findRequiredViewAsType(source, R.id.tv_scene_price, "field 'tvScenePrice'", TextView.class);
    target.llScene = Utils.findRequiredViewAsType(source, R.id.ll_scene, "field 'llScene'", LinearLayout.class);
    target.tvSceneFavor = Utils.findRequiredViewAsType(source, R.id.tv_scene_favor, "field 'tvSceneFavor'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CinemaPlanRVAdapter.ViewHolder target = this.target;
    // Checks and clears the reference before nulling fields, so repeated unbinds fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSceneTime = null;
    target.tvSceneType = null;
    target.tvScenePrice = null;
    target.llScene = null;
    target.tvSceneFavor = null;
  }
}
