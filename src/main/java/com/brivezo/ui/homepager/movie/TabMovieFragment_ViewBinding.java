/*
 * Binds the movie tab's views from its inflated layout into the fragment's fields and routes
 * clicks on the city selector and the ticket reminder button to the fragment's onClick. The two
 * clickable views are also held here so unbind can detach their listeners after the fragment's
 * fields are nulled. A missing id or a view of the wrong class makes construction throw with the
 * named field; unbind works once and throws on a second call.
 */
package com.brivezo.ui.homepager.movie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.MarqueeTextView;
import com.brivezo.widget.tab.RectangleTabLayout;

public class TabMovieFragment_ViewBinding implements Unbinder {
  private TabMovieFragment target;

  /**
   * Held here because unbind nulls the fragment's own fields first and still needs these views to
   * remove their listeners.
   */
  private View laySelectCityView;
  private View ticketNotificationView;

  @UiThread
  public TabMovieFragment_ViewBinding(final TabMovieFragment target, View source) {
    this.target = target;

    target.tabIndicator = Utils.findRequiredViewAsType(source, R.id.tab_indicator, "field 'tabIndicator'", RectangleTabLayout.class);
    target.tvSelectedCity = Utils.findRequiredViewAsType(source, R.id.tv_selected_city, "field 'tvSelectedCity'", MarqueeTextView.class);
    View view;
    // One lookup serves both the field and the click handler, so the error text names both.
    view = Utils.findRequiredView(source, R.id.lay_select_city, "field 'laySelectCity' and method 'onClick'");
    target.laySelectCity = Utils.castView(view, R.id.lay_select_city, "field 'laySelectCity'", LinearLayout.class);
    laySelectCityView = view;
    // DebouncingOnClickListener passes a click to doClick and suppresses rapid repeat clicks on
    // bound views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both listeners call the same onClick, which tells the views apart by id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_ticket_notification, "field 'ibtnTicketNotification' and method 'onClick'");
    target.ibtnTicketNotification = Utils.castView(view, R.id.ibtn_ticket_notification, "field 'ibtnTicketNotification'", ImageButton.class);
    ticketNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewNewTicketNotification = Utils.findRequiredView(source, R.id.view_new_ticket_notification, "field 'viewNewTicketNotification'");
    target.layTitleBar = Utils.findRequiredViewAsType(source, R.id.lay_title_bar, "field 'layTitleBar'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabMovieFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabIndicator = null;
    target.tvSelectedCity = null;
    target.laySelectCity = null;
    target.ibtnTicketNotification = null;
    target.viewNewTicketNotification = null;
    target.layTitleBar = null;
    target.viewPager = null;
    target.layRoot = null;

    // The anonymous listeners capture the fragment, so removing them stops these views from
    // keeping it reachable.
    laySelectCityView.setOnClickListener(null);
    laySelectCityView = null;
    ticketNotificationView.setOnClickListener(null);
    ticketNotificationView = null;
  }
}
