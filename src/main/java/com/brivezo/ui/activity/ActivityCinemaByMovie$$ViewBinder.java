/*
 * Binds the activity's title, list, location text, location layout and date strip to their layout
 * views by id, and routes clicks on four views to the activity's doClick. bind must run after the
 * content view is set, since every lookup is required and fails if the view is absent; unbind
 * clears the five view fields but leaves the click listeners on the views.
 */
package com.brivezo.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.rv.HorizontalRecyclerView;

public class ActivityCinemaByMovie$$ViewBinder<T extends ActivityCinemaByMovie> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.titleView = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // The list id comes from the pull-to-refresh library's own R class rather than the app's, so
    // the layout must include that library's list view.
    view = finder.findRequiredView(source, com.brivezo.ptr.R.id.lv, "field 'lv'");
    target.movieListView = finder.castView(view, com.brivezo.ptr.R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.locationView = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    // The location layout is looked up once and serves both as a bound field and as a click
    // target, so its description names both uses.
    view = finder.findRequiredView(source, R.id.lay_location, "field 'layLocation' and method 'doClick'");
    target.locationLayout = finder.castView(view, R.id.lay_location, "field 'layLocation'");
    // Each click goes through a debouncing listener, so rapid repeated taps are filtered before
    // they reach target.doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hrv_date, "field 'hrvDate'");
    target.dateRecyclerView = finder.castView(view, R.id.hrv_date, "field 'hrvDate'");
    // The search, filter and back views are not stored in fields; they only get click listeners,
    // so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_search_cinema, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_cinema_filter, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.movieListView = null;
    target.locationView = null;
    target.locationLayout = null;
    target.dateRecyclerView = null;
  }
}
