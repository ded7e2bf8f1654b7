/*
 * Binds ActivityWapPay's two view fields from a view tree and clears them again. The one-argument
 * constructor searches the activity's decor view. Each lookup throws if the id is missing or has
 * another type, and names the field in its message. unbind nulls the fields and may run only once.
 */
package com.brivezo.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.ProgressBar;

public class ActivityWapPay_ViewBinding implements Unbinder {
  private ActivityWapPay target;

  @UiThread
  public ActivityWapPay_ViewBinding(ActivityWapPay target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityWapPay_ViewBinding(ActivityWapPay target, View source) {
    this.target = target;

    target.layWebviewContent = Utils.findRequiredViewAsType(source, R.id.lay_webview_content, "field 'layWebviewContent'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityWapPay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind call hit the exception above.
    this.target = null;

    target.layWebviewContent = null;
    target.progressBar = null;
  }
}
