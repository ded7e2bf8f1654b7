/*
 * Connects a MovieBannerLayout.ViewHolder's title and tag-button fields to views found by id under
 * a banner item view. unbind nulls both fields and drops the holder, and it throws if called a
 * second time.
 */
package com.brivezo.ui.homepager.movie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.flat.FlatButton;

public class MovieBannerLayout$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is null after unbind, which marks the binding as cleared.
   */
  private MovieBannerLayout.ViewHolder target;

  @UiThread
  public MovieBannerLayout$ViewHolder_ViewBinding(MovieBannerLayout.ViewHolder target,
      View source) {
    this.target = target;

    target.tvBannerTitle = Utils.findRequiredViewAsType(source, R.id.tv_banner_title, "field 'tvBannerTitle'", TextView.class);
    target.btnTag = Utils.findRequiredViewAsType(source, R.id.btn_tag, "field 'btnTag'", FlatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieBannerLayout.ViewHolder target = this.target;
    // Clearing target first makes any repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBannerTitle = null;
    target.btnTag = null;
  }
}
