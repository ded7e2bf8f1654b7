/*
 * Connects the activity's layout to its fields and click handler. The constructor looks up each
 * required view in the source view (the window's decor view by default), assigns the five view
 * fields, and routes clicks on four views to target.doClick through debouncing listeners. unbind
 * clears those fields and listeners and may run only once.
 */
package com.brivezo.ui.purchase.cinemaList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.rv.HorizontalRecyclerView;

public class ActivityCinemaByMovie_ViewBinding implements Unbinder {
  private ActivityCinemaByMovie target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View viewLayLocation;

  private View viewCinemaFilter;

  private View viewSearchCinema;

  private View viewBack;

  @UiThread
  public ActivityCinemaByMovie_ViewBinding(ActivityCinemaByMovie target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityCinemaByMovie_ViewBinding(final ActivityCinemaByMovie target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, com.brivezo.ptr.R.id.lv, "field 'lv'", PRListView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    // This view is both a field and a click target, so it is looked up once, cast for the field
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.lay_location, "field 'layLocation' and method 'doClick'");
    target.layLocation = Utils.castView(view, R.id.lay_location, "field 'layLocation'", RelativeLayout.class);
    viewLayLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    target.hrvDate = Utils.findRequiredViewAsType(source, R.id.hrv_date, "field 'hrvDate'", HorizontalRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_search_cinema, "method 'doClick'");
    viewSearchCinema = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cinema_filter, "method 'doClick'");
    viewCinemaFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'doClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityCinemaByMovie target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.lv = null;
    target.tvLocation = null;
    target.layLocation = null;
    target.hrvDate = null;

    // Removing the listeners drops their references to the activity.
    viewLayLocation.setOnClickListener(null);
    viewLayLocation = null;
    viewCinemaFilter.setOnClickListener(null);
    viewCinemaFilter = null;
    viewSearchCinema.setOnClickListener(null);
    viewSearchCinema = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
