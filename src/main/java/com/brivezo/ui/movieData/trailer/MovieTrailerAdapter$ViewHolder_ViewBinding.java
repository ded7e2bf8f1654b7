/*
 * Looks up the two cover images and the two trailer frames of one trailer row, and stores each
 * pair as an array on MovieTrailerAdapter.ViewHolder. unbind nulls both arrays and may run only
 * once.
 */
package com.brivezo.ui.movieData.trailer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class MovieTrailerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MovieTrailerAdapter.ViewHolder target;

  @UiThread
  public MovieTrailerAdapter$ViewHolder_ViewBinding(MovieTrailerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Array order follows the id suffixes, so index 0 holds the views ending in 0. bindTrailerRow
    // relies on this index matching the trailer's offset within its row.
    target.ivTrailerCovers = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.iv_trailer_cover0, "field 'ivTrailerCovers'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_trailer_cover1, "field 'ivTrailerCovers'", ImageView.class));
    target.layTrailers = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.lay_trailer0, "field 'layTrailers'", FrameLayout.class),
        Utils.findRequiredViewAsType(source, R.id.lay_trailer1, "field 'layTrailers'", FrameLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieTrailerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTrailerCovers = null;
    target.layTrailers = null;
  }
}
