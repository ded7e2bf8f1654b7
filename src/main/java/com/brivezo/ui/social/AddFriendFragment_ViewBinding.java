/*
 * Finds the contacts entry in the fragment's view and forwards its clicks to
 * AddFriendFragment.onClick. unbind detaches that listener and drops both references.
 */
package com.brivezo.ui.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class AddFriendFragment_ViewBinding implements Unbinder {
  private AddFriendFragment target;

  private View contactsView;

  @UiThread
  public AddFriendFragment_ViewBinding(final AddFriendFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lay_add_from_contacts, "method 'onClick'");
    contactsView = view;
    // The debouncing listener drops repeated clicks that come in quick succession, so one fast
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    contactsView.setOnClickListener(null);
    contactsView = null;
  }
}
