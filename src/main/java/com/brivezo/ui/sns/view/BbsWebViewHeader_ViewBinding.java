/*
 * Binds BbsWebViewHeader's four @BindView fields by looking up their ids in a source view, and
 * clears them again on unbind. The one-argument constructor uses the header itself as the source,
 * which works because the header inflates its layout into itself.
 */
package com.brivezo.ui.sns.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.ptr.view.EmptyLayout;

public class BbsWebViewHeader_ViewBinding implements Unbinder {
  private BbsWebViewHeader target;

  @UiThread
  public BbsWebViewHeader_ViewBinding(BbsWebViewHeader target) {
    this(target, target);
  }

  @UiThread
  public BbsWebViewHeader_ViewBinding(BbsWebViewHeader target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the expected class;
    // the quoted field name appears in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.layUserInfo = Utils.findRequiredViewAsType(source, R.id.lay_user_info, "field 'layUserInfo'", UserInfoLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.layEmpty = Utils.findRequiredViewAsType(source, R.id.lay_empty, "field 'layEmpty'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BbsWebViewHeader target = this.target;
    // unbind works only once: the target reference is cleared first, so a second call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.layUserInfo = null;
    target.webView = null;
    target.layEmpty = null;
  }
}
