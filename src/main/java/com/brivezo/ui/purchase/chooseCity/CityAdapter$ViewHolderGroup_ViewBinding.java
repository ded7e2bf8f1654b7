/*
 * Connects a city-group header holder to its title text view, throwing if that view is absent from
 * source; unbind later clears the field.
 */
package com.brivezo.ui.purchase.chooseCity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class CityAdapter$ViewHolderGroup_ViewBinding implements Unbinder {
  private CityAdapter.ViewHolderGroup target;

  @UiThread
  public CityAdapter$ViewHolderGroup_ViewBinding(CityAdapter.ViewHolderGroup target, View source) {
    this.target = target;

    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityAdapter.ViewHolderGroup target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupName = null;
  }
}
