/*
 * Binds the promotion label, poster and shadow view of a BuyableMovieAdapter.ViewHolder from a row
 * view, and clears them again on unbind.
 */
package com.brivezo.ui.purchase.planList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class BuyableMovieAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BuyableMovieAdapter.ViewHolder target;

  @UiThread
  public BuyableMovieAdapter$ViewHolder_ViewBinding(BuyableMovieAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvFavor = Utils.findRequiredViewAsType(source, R.id.tv_favor, "field 'tvFavor'", TextView.class);
    target.ivMoviePoster = Utils.findRequiredViewAsType(source, R.id.iv_movie_poster, "field 'ivMoviePoster'", ImageView.class);
    // The shadow is looked up as a plain View, so it gets no type check.
    target.shadow = Utils.findRequiredView(source, R.id.view_shadow, "field 'shadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyableMovieAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFavor = null;
    target.ivMoviePoster = null;
    target.shadow = null;
  }
}
