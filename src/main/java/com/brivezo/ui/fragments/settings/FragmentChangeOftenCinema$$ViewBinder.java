package com.brivezo.ui.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

public class FragmentChangeOftenCinema$$ViewBinder<T extends com.brivezo.ui.fragments.settings.FragmentChangeOftenCinema> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_often_cinema, "field 'edtOftenCinema'");
    target.cinemaInput = finder.castView(view, R.id.edt_often_cinema, "field 'edtOftenCinema'");
    view = finder.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.cinemaInput = null;
  }
}
