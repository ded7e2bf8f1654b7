/*
 * Binds the five views of an AdapterTabHomePager.ViewHolder from an inflated row and releases them
 * again. bind looks up each id in source through the finder, casts the view to the field's type
 * and assigns it. unbind clears the same fields so the holder stops referring to the row's views.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.core.R;

public class AdapterTabHomePager$ViewHolder$$ViewBinder<T extends AdapterTabHomePager.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each lookup is required, so a row layout lacking this id fails here; the quoted field
        // name identifies the field in that failure.
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.tv_name, "field 'tvName'");
        target.tvName = (TextView) finder.castView(view, com.brivezo.android.R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.tv_count, "field 'tvCount'");
        target.tvCount = (TextView) finder.castView(view, com.brivezo.android.R.id.tv_count, "field 'tvCount'");
        view = finder.findRequiredView(source, R.id.lay_content, "field 'layContent'");
        target.layContent = (LinearLayout) finder.castView(view, R.id.lay_content, "field 'layContent'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.divider, "field 'divider'");
        // divider is declared as a plain View, so it is assigned without a cast.
        target.divider = view;
    }

    @Override public void unbind(T target) {
        target.icon = null;
        target.tvName = null;
        target.tvCount = null;
        target.layContent = null;
        target.divider = null;
    }
}
