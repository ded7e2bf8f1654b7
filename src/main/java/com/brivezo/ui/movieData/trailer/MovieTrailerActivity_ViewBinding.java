/*
 * Finds the activity's pull-to-refresh list by id and stores it in MovieTrailerActivity.lv, then
 * nulls that field on unbind. A second unbind throws.
 */
package com.brivezo.ui.movieData.trailer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;

public class MovieTrailerActivity_ViewBinding implements Unbinder {
  private MovieTrailerActivity target;

  @UiThread
  public MovieTrailerActivity_ViewBinding(MovieTrailerActivity target) {
    // Delegates with the window's decor view as the search root, so the content view must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MovieTrailerActivity_ViewBinding(MovieTrailerActivity target, View source) {
    this.target = target;

    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", PRListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieTrailerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
  }
}
