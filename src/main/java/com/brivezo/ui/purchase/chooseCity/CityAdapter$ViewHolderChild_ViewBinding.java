/*
 * Connects a city-row holder to the views of its inflated layout and later releases them. The
 * constructor looks up the divider and the three city name text views in source, and throws if any
 * is missing. unbind clears those fields, and a binding can be unbound only once.
 */
package com.brivezo.ui.purchase.chooseCity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class CityAdapter$ViewHolderChild_ViewBinding implements Unbinder {
  private CityAdapter.ViewHolderChild target;

  @UiThread
  public CityAdapter$ViewHolderChild_ViewBinding(CityAdapter.ViewHolderChild target, View source) {
    this.target = target;

    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    // Slots 0, 1 and 2 hold the three cells in column order, which is the order the adapter fills
    // them.
    target.tvCityName = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.tv_city_name0, "field 'tvCityName'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_city_name1, "field 'tvCityName'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_city_name2, "field 'tvCityName'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    CityAdapter.ViewHolderChild target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewDivider = null;
    target.tvCityName = null;
  }
}
