/*
 * Finds the music row's cover image, play icon and progress bar in the row view and stores them in
 * a MusicHolder's fields. On unbind it clears those fields again. Each lookup is required, so a
 * layout that lacks one of these ids fails when the binding is built.
 */
package com.brivezo.ui.purchase.movieDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.ProgressBar;

public class MovieMediaAdapter$MusicHolder_ViewBinding implements Unbinder {
  private MovieMediaAdapter.MusicHolder target;

  @UiThread
  public MovieMediaAdapter$MusicHolder_ViewBinding(MovieMediaAdapter.MusicHolder target,
      View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    // The progress bar id comes from the core module's R class, not the app's R like the other two
    // views.
    target.progressBar = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieMediaAdapter.MusicHolder target = this.target;
    // A second unbind throws because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.ivPlay = null;
    target.progressBar = null;
  }
}
