/*
 * Connects FragmentFeedback's layout to its fields and click handler: bind looks up each view in
 * the source by id, casts three of them into the fragment's fields and sends clicks on the send
 * button and the log row to the fragment's onClick, while unbind clears the three fields again.
 */
package com.brivezo.ui.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class FragmentFeedback$$ViewBinder<T extends com.brivezo.ui.fragments.settings.FragmentFeedback> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_feedback, "field 'edtFeedback'");
    target.edtFeedback = finder.castView(view, R.id.edt_feedback, "field 'edtFeedback'");
    view = finder.findRequiredView(source, R.id.tv_remain_count, "field 'tvRemainCount'");
    target.tvRemainCount = finder.castView(view, R.id.tv_remain_count, "field 'tvRemainCount'");
    view = finder.findRequiredView(source, R.id.chk_log, "field 'chkLog'");
    target.chkLog = finder.castView(view, R.id.chk_log, "field 'chkLog'");
    view = finder.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    // The debouncing listener ignores a quick repeat tap, so a double tap on send does not start
    // two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_chk_log, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to the views.
    target.edtFeedback = null;
    target.tvRemainCount = null;
    target.chkLog = null;
  }
}
