/*
 * Connects BbsImageHeader's three annotated fields to views in its inflated layout by looking up
 * each id in source and casting it to the field's type. findRequiredView fails when a view is
 * missing, so after bind every field is set, and unbind sets them all back to null.
 */
package com.brivezo.widget.sns;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.UserInfoLayout;

public class BbsImageHeader$$ViewBinder<T extends BbsImageHeader> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in ButterKnife's error when the lookup or cast
        // fails.
        view = finder.findRequiredView(source, R.id.lay_user_info, "field 'layUserInfo'");
        target.layUserInfo = finder.<UserInfoLayout>castView(view, R.id.lay_user_info, "field 'layUserInfo'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.tvContent = finder.<TextView>castView(view, R.id.tv_content, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.lay_images, "field 'layImages'");
        target.layImages = finder.<LinearLayout>castView(view, R.id.lay_images, "field 'layImages'");
    }

    @Override public void unbind(T target) {
        target.layUserInfo = null;
        target.tvContent = null;
        target.layImages = null;
    }
}
