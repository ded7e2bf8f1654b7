/*
 * Binds FeedbackFragment's three view fields from the given root view, and sends clicks on the
 * send button and the log row through debouncing listeners to the fragment's onClick. unbind nulls
 * those fields, detaches both listeners, and throws if it is called a second time.
 */
package com.brivezo.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.material.MaterialCheckBox;

public class FeedbackFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, where a null value marks the binding as already released.
   */
  private FeedbackFragment target;

  private View viewSend;

  private View viewChkLog;

  @UiThread
  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    target.edtFeedback = Utils.findRequiredViewAsType(source, R.id.edt_feedback, "field 'edtFeedback'", EditText.class);
    target.tvRemainCount = Utils.findRequiredViewAsType(source, R.id.tv_remain_count, "field 'tvRemainCount'", TextView.class);
    target.chkLog = Utils.findRequiredViewAsType(source, R.id.chk_log, "field 'chkLog'", MaterialCheckBox.class);
    // The send button and the log row are only click targets; they are kept in fields so unbind
    // can remove their listeners.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_chk_log, "method 'onClick'");
    viewChkLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the fragment's view references so they do not outlive this binding.
    target.edtFeedback = null;
    target.tvRemainCount = null;
    target.chkLog = null;

    viewSend.setOnClickListener(null);
    viewSend = null;
    viewChkLog.setOnClickListener(null);
    viewChkLog = null;
  }
}
