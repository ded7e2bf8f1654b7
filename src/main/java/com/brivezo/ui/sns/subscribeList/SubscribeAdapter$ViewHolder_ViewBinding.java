/*
 * Fills a SubscribeAdapter.ViewHolder's logo, name and content fields from one row view, and
 * clears those fields on unbind. Each lookup is required, so a row layout that lacks any of these
 * ids fails when the holder is built.
 */
package com.brivezo.ui.sns.subscribeList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageView;

public class SubscribeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubscribeAdapter.ViewHolder target;

  @UiThread
  public SubscribeAdapter$ViewHolder_ViewBinding(SubscribeAdapter.ViewHolder target, View source) {
    // Keeps the holder so that unbind clears the same fields this constructor filled.
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribeAdapter.ViewHolder target = this.target;
    // Unbind may run only once; a second call finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivLogo = null;
    target.tvName = null;
    target.tvContent = null;
  }
}
