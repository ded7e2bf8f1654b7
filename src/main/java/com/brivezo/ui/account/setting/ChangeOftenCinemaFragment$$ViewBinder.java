/*
 * Binds ChangeOftenCinemaFragment's views through ButterKnife. bind looks up the cinema input,
 * casts it into the target's field, and routes commit button taps through a debouncing listener to
 * the target's onClick. unbind clears only the field; the click listener stays on the button.
 */
package com.brivezo.ui.account.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class ChangeOftenCinemaFragment$$ViewBinder<T extends com.brivezo.ui.account.setting.ChangeOftenCinemaFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so a missing
    // view shows up at bind time.
    view = finder.findRequiredView(source, R.id.edt_often_cinema, "field 'edtOftenCinema'");
    target.cinemaInput = finder.castView(view, R.id.edt_often_cinema, "field 'edtOftenCinema'");
    view = finder.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the field is cleared, so the fragment must not touch cinemaInput after unbind.
    target.cinemaInput = null;
  }
}
