/*
 * Wires BBSActionDialog's five action rows and three dividers. Each row gets a debouncing click
 * listener that calls the dialog's doClick, which is how the @OnClick method receives clicks.
 * BBSActionDialog.onCreate binds through ButterKnife against its inflated root, which reaches the
 * two-argument constructor with that root as source. Each clickable view is also kept in its own
 * field, so that unbind can detach the listeners after nulling the dialog's fields.
 */
package com.brivezo.ui.sns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;

public class BBSActionDialog_ViewBinding implements Unbinder {
  private BBSActionDialog target;

  private View shareView;

  private View deleteView;

  private View favoriteView;

  private View reportView;

  private View cancelView;

  @UiThread
  public BBSActionDialog_ViewBinding(BBSActionDialog target) {
    // This overload searches the window's decor view, so it only finds the rows once the dialog's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BBSActionDialog_ViewBinding(final BBSActionDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener. The description names both, so a missing
    // view's error says which field and method needed it.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'doClick'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    shareView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled on the main thread, so a double tap calls doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_favorite, "field 'tvFavorite' and method 'doClick'");
    target.tvFavorite = Utils.castView(view, R.id.tv_favorite, "field 'tvFavorite'", TextView.class);
    favoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    // Dividers are only bound as fields, with no listener, so that onCreate can hide them together
    // with their rows.
    target.dividerFavorite = Utils.findRequiredView(source, R.id.divider_favorite, "field 'dividerFavorite'");
    view = Utils.findRequiredView(source, R.id.tv_report, "field 'tvReport' and method 'doClick'");
    target.tvReport = Utils.castView(view, R.id.tv_report, "field 'tvReport'", TextView.class);
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    target.dividerReport = Utils.findRequiredView(source, R.id.divider_report, "field 'dividerReport'");
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'doClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    target.dividerDelete = Utils.findRequiredView(source, R.id.divider_delete, "field 'dividerDelete'");
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'doClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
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
    BBSActionDialog target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShare = null;
    target.tvFavorite = null;
    target.dividerFavorite = null;
    target.tvReport = null;
    target.dividerReport = null;
    target.tvDelete = null;
    target.dividerDelete = null;
    target.tvCancel = null;

    // Detaching each listener removes the anonymous class's reference to the dialog from the row
    // views, before the view fields are dropped.
    shareView.setOnClickListener(null);
    shareView = null;
    favoriteView.setOnClickListener(null);
    favoriteView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
