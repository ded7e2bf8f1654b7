/*
 * Connects ActivityCinemaLocation's annotated fields and click method to its layout. The
 * constructor looks up the map view, the address text and the route button, assigns the fields and
 * routes button clicks to target.onClick. unbind reverses all of this and may be called only once.
 */
package com.brivezo.ui.purchase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.brivezo.android.R;

public class ActivityCinemaLocation_ViewBinding implements Unbinder {
  private ActivityCinemaLocation target;

  private View viewBtnRoute;

  @UiThread
  public ActivityCinemaLocation_ViewBinding(ActivityCinemaLocation target) {
    // The activity's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityCinemaLocation_ViewBinding(final ActivityCinemaLocation target, View source) {
    this.target = target;

    View view;
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    target.tvCinemaAddress = Utils.findRequiredViewAsType(source, R.id.tv_cinema_address, "field 'tvCinemaAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_route, "method 'onClick'");
    viewBtnRoute = view;
    // ButterKnife's debouncing listener suppresses rapid repeated clicks before they reach
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityCinemaLocation target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.map = null;
    target.tvCinemaAddress = null;

    viewBtnRoute.setOnClickListener(null);
    viewBtnRoute = null;
  }
}
