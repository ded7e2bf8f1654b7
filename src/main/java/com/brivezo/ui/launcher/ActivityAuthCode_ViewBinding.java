/*
 * Binds ActivityAuthCode's annotated fields and click handler to views found under a source view.
 * The constructor fills each field, and the Utils lookups throw if a required id is missing or has
 * the wrong type. Clicks on the refresh and auth buttons reach target.onClick through debouncing
 * listeners. unbind clears the fields and listeners and may run only once.
 */
package com.brivezo.ui.launcher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.ClearableEditText;
import com.brivezo.widget.flat.FlatButton;

public class ActivityAuthCode_ViewBinding implements Unbinder {
    private ActivityAuthCode target;

    private View refreshClickView;
    private View authClickView;

    @UiThread
    public ActivityAuthCode_ViewBinding(ActivityAuthCode target) {
        // Without an explicit source, the activity's window decor view is searched, so the content
        // view must already be set, as ActivityAuthCode.onCreate does before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityAuthCode_ViewBinding(final ActivityAuthCode target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'onClick'");
        target.btnRefresh = Utils.castView(view, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
        // The button is kept here because unbind nulls the target's fields first and still needs
        // the view to remove its listener.
        refreshClickView = view;
        // The debouncing listener ignores clicks that arrive before it re-enables itself, so a
        // quick double tap does not start two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.ivAuthCode = Utils.findRequiredViewAsType(source, R.id.iv_auth_code, "field 'ivAuthCode'", ImageView.class);
        target.edtAuthCode = Utils.findRequiredViewAsType(source, R.id.edt_auth_code, "field 'edtAuthCode'", ClearableEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_auth, "field 'btnAuth' and method 'onClick'");
        target.btnAuth = Utils.castView(view, R.id.btn_auth, "field 'btnAuth'", FlatButton.class);
        authClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ActivityAuthCode target = this.target;
        // A second unbind throws instead of clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnRefresh = null;
        target.ivAuthCode = null;
        target.edtAuthCode = null;
        target.btnAuth = null;

        refreshClickView.setOnClickListener(null);
        refreshClickView = null;
        authClickView.setOnClickListener(null);
        authClickView = null;
    }
}
