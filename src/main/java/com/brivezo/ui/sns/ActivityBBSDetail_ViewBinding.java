/*
 * Binds ActivityBBSDetail's list, title bar, back and action images and content editor from a root
 * view. It routes clicks on the send layout to the activity's doClick through a debouncing
 * listener. The send view is kept in a field so unbind can remove that listener after clearing the
 * activity's fields.
 */
package com.brivezo.ui.sns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.widget.TitleLayout;

public class ActivityBBSDetail_ViewBinding implements Unbinder {
  private ActivityBBSDetail target;

  private View laySendView;

  @UiThread
  public ActivityBBSDetail_ViewBinding(ActivityBBSDetail target) {
    // This overload uses the window's decor view as the search root, so it only finds the views
    // after the activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityBBSDetail_ViewBinding(final ActivityBBSDetail target, View source) {
    this.target = target;

    View view;
    // The list id comes from the imported com.brivezo.ptr R, the rest from the app R. A missing
    // view throws, and the quoted text names the field in the message.
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", PRMListView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, com.brivezo.android.R.id.lay_title_bar, "field 'mTitle'", TitleLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.brivezo.android.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivAction = Utils.findRequiredViewAsType(source, com.brivezo.android.R.id.iv_action, "field 'ivAction'", ImageView.class);
    target.edtContent = Utils.findRequiredViewAsType(source, com.brivezo.android.R.id.edt_content, "field 'edtContent'", EditText.class);
    // This view is only kept in laySendView so that unbind can detach its click listener later. It
    // is not assigned to any field on the activity.
    view = Utils.findRequiredView(source, com.brivezo.android.R.id.lay_send, "method 'doClick'");
    laySendView = view;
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
    ActivityBBSDetail target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.mTitle = null;
    target.ivBack = null;
    target.ivAction = null;
    target.edtContent = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the send
    // view.
    laySendView.setOnClickListener(null);
    laySendView = null;
  }
}
