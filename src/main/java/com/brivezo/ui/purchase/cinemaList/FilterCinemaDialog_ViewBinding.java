/*
 * Binds the district container and its scroll view into FilterCinemaDialog fields and nulls them
 * on unbind. The one-argument constructor searches the dialog window's decor view, so content must
 * be set before it runs. Missing views throw during binding, and a second unbind throws
 * IllegalStateException.
 */
package com.brivezo.ui.purchase.cinemaList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class FilterCinemaDialog_ViewBinding implements Unbinder {
  private FilterCinemaDialog target;

  @UiThread
  public FilterCinemaDialog_ViewBinding(FilterCinemaDialog target) {
    // Uses the window's decor view as the search root, which holds the dialog's content once it is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterCinemaDialog_ViewBinding(FilterCinemaDialog target, View source) {
    this.target = target;

    target.layDistricts = Utils.findRequiredViewAsType(source, R.id.lay_districts, "field 'layDistricts'", LinearLayout.class);
    target.svDistricts = Utils.findRequiredViewAsType(source, R.id.sv_districts, "field 'svDistricts'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterCinemaDialog target = this.target;
    // Clearing the reference first makes a repeated unbind fail here rather than null fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layDistricts = null;
    target.svDistricts = null;
  }
}
