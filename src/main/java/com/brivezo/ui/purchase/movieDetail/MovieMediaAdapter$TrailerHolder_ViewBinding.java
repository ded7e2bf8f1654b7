/*
 * Finds the trailer row's cover image view, assigns it to a TrailerHolder, and clears it again on
 * unbind. The lookup is required, so a missing id fails when the binding is built.
 */
package com.brivezo.ui.purchase.movieDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class MovieMediaAdapter$TrailerHolder_ViewBinding implements Unbinder {
  private MovieMediaAdapter.TrailerHolder target;

  @UiThread
  public MovieMediaAdapter$TrailerHolder_ViewBinding(MovieMediaAdapter.TrailerHolder target,
      View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieMediaAdapter.TrailerHolder target = this.target;
    // Once unbound, target is null, so calling unbind again throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
  }
}
