/*
 * Binds ActivitySubscribeDetail's parallax list and title bar from a root view. unbind clears both
 * fields and refuses a second call.
 */
package com.brivezo.ui.sns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.ptr.PRMParallaxListView;
import com.brivezo.ptr.R;
import com.brivezo.widget.TitleLayout;

public class ActivitySubscribeDetail_ViewBinding implements Unbinder {
  private ActivitySubscribeDetail target;

  @UiThread
  public ActivitySubscribeDetail_ViewBinding(ActivitySubscribeDetail target) {
    // The decor view only holds these views once the activity has called setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySubscribeDetail_ViewBinding(ActivitySubscribeDetail target, View source) {
    this.target = target;

    // lv's id comes from the imported com.brivezo.ptr R and the title bar's from the app R. A
    // missing view throws with the field named.
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", PRMParallaxListView.class);
    target.layTitleBar = Utils.findRequiredViewAsType(source, com.brivezo.android.R.id.lay_title_bar, "field 'layTitleBar'", TitleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySubscribeDetail target = this.target;
    // The target is cleared first, so a repeated unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.layTitleBar = null;
  }
}
