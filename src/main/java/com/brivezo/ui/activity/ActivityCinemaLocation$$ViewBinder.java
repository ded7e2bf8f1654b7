/*
 * Wires the cinema location screen's views for ButterKnife. bind looks up the map view and the
 * address view as required views and casts them into the activity's fields. It also sends clicks
 * on the route button to the activity's onClick through a debouncing listener.
 */
package com.brivezo.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class ActivityCinemaLocation$$ViewBinder<T extends ActivityCinemaLocation> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.mapView = finder.castView(view, R.id.map, "field 'map'");
    view = finder.findRequiredView(source, R.id.tv_cinema_address, "field 'tvCinemaAddress'");
    target.cinemaAddressView = finder.castView(view, R.id.tv_cinema_address, "field 'tvCinemaAddress'");
    view = finder.findRequiredView(source, R.id.btn_route, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the two view fields are cleared here, and the route button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.mapView = null;
    target.cinemaAddressView = null;
  }
}
