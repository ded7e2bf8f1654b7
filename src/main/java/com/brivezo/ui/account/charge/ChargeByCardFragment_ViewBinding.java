/*
 * Connects the card password field and commit button of the charging layout to the fragment, and
 * removes those links on unbind. Clicks go through a debouncing listener, so a rapid repeat tap
 * does not call onClick twice. The button reference is kept so that unbind can detach its
 * listener.
 */
package com.brivezo.ui.account.charge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.ClearableEditText;

public class ChargeByCardFragment_ViewBinding implements Unbinder {
  private ChargeByCardFragment fragment;

  private View commitButton;

  @UiThread
  public ChargeByCardFragment_ViewBinding(final ChargeByCardFragment target, View source) {
    this.fragment = target;

    target.edtCardPassword = Utils.findRequiredViewAsType(source, R.id.edt_card_password, "field 'edtCardPassword'", ClearableEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    commitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeByCardFragment target = this.fragment;
    // A second unbind call reaches this throw because the first one nulls the fragment reference.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    target.edtCardPassword = null;

    commitButton.setOnClickListener(null);
    commitButton = null;
  }
}
