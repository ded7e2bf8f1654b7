/*
 * Finds the activity's pull-to-refresh list by id and stores it in StarListActivity.lv, then sets
 * that field back to null on unbind. unbind throws if it is called a second time.
 */
package com.brivezo.ui.movieData.starList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;

public class StarListActivity_ViewBinding implements Unbinder {
  private StarListActivity target;

  @UiThread
  public StarListActivity_ViewBinding(StarListActivity target) {
    // When no source view is given, the lookup searches the whole window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StarListActivity_ViewBinding(StarListActivity target, View source) {
    this.target = target;

    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", PRListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StarListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
  }
}
