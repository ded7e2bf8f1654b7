/*
 * Shows the user's stored signature for editing and, when a changed one is submitted, sends it to
 * the server and stores it locally once the server accepts it. On every resume the field is
 * refilled from UserManager, the cursor goes to the end and the soft keyboard is raised. The
 * commit button and the keyboard's Done action both go through submit. submit turns away an empty
 * input, closes the screen when the text equals the stored signature, and otherwise shows a
 * progress indicator before sendSignature calls AccountQuery.updateUserDetail.
 */
package com.brivezo.ui.account.setting;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

/**
 * Binds edtSign and sends btn_commit taps to onClick through a debouncing listener, so rapid
 * repeat taps are dropped.
 */
public class ChangeSignFragment$$ViewBinder<T extends com.brivezo.ui.account.setting.ChangeSignFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when edt_sign is missing from the inflated layout, and its
    // description string names the field in that failure, so a layout without this id cannot bind
    // quietly.
    view = finder.findRequiredView(source, R.id.edt_sign, "field 'edtSign'");
    target.edtSign = finder.castView(view, R.id.edt_sign, "field 'edtSign'");
    // The button is only looked up to attach the listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared; the click listener stays on the view.
    target.edtSign = null;
  }
}
