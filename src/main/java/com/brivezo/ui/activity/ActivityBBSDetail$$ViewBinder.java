/*
 * Connects the views of an ActivityBBSDetail layout to the activity's fields and connects the send
 * button to doClick. bind looks up each required view by id, casts it to the field's type and
 * assigns it. unbind clears the same fields.
 */
package com.brivezo.ui.activity;

import android.view.View;

public class ActivityBBSDetail$$ViewBinder<T extends ActivityBBSDetail> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The list view id comes from com.brivezo.ptr.R. Every other id here comes from
        // com.brivezo.android.R.
        view = finder.findRequiredView(source, com.brivezo.ptr.R.id.lv, "field 'lv'");
        target.listView = finder.castView(view, com.brivezo.ptr.R.id.lv, "field 'lv'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.lay_title_bar, "field 'mTitle'");
        target.titleLayout = finder.castView(view, com.brivezo.android.R.id.lay_title_bar, "field 'mTitle'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.iv_back, "field 'ivBack'");
        target.backIcon = finder.castView(view, com.brivezo.android.R.id.iv_back, "field 'ivBack'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.iv_action, "field 'ivAction'");
        target.actionIcon = finder.castView(view, com.brivezo.android.R.id.iv_action, "field 'ivAction'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.edt_content, "field 'edtContent'");
        target.contentEdit = finder.castView(view, com.brivezo.android.R.id.edt_content, "field 'edtContent'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.lay_send, "method 'doClick'");
        // A butterknife debouncing listener wraps the click, and it forwards each click it lets
        // through to the activity's doClick with the clicked view.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View clicked
            ) {
                target.doClick(clicked);
            }
        });
    }

    /**
     * Only the five view fields are cleared here. The click listener set on lay_send in bind stays
     * attached to that view.
     */
    @Override public void unbind(T target) {
        target.listView = null;
        target.titleLayout = null;
        target.backIcon = null;
        target.actionIcon = null;
        target.contentEdit = null;
    }
}
