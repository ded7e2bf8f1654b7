/*
 * Binds the dialog's PRListView field from a view hierarchy and clears it on unbind, which may run
 * only once.
 */
package com.brivezo.ui.purchase.chooseSeat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;

public class MoviePlanChangeDialog_ViewBinding implements Unbinder {
  private MoviePlanChangeDialog target;

  @UiThread
  public MoviePlanChangeDialog_ViewBinding(MoviePlanChangeDialog target) {
    // Without a source view, this constructor searches the window's decor view; the dialog itself
    // binds against its inflated content view instead.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoviePlanChangeDialog_ViewBinding(MoviePlanChangeDialog target, View source) {
    this.target = target;

    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", PRListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoviePlanChangeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
  }
}
