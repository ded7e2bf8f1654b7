/*
 * Binds ActivitySubscribeList's list field to R.id.lv and clears it on unbind. A second unbind
 * throws IllegalStateException.
 */
package com.brivezo.ui.sns.subscribeList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;

public class ActivitySubscribeList_ViewBinding implements Unbinder {
  private ActivitySubscribeList activity;

  @UiThread
  public ActivitySubscribeList_ViewBinding(ActivitySubscribeList activity) {
    // The one-argument form searches under the window's decor view, which holds the content view
    // set by setContentView.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySubscribeList_ViewBinding(ActivitySubscribeList activity, View source) {
    this.activity = activity;

    // The lookup is required, so a layout without R.id.lv fails here with a message naming the
    // field.
    activity.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", PRMListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySubscribeList activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.lv = null;
  }
}
