/*
 * Binds the single header row of the cinema article section: countText from tv_shit_count,
 * contentLayout from lay_shit_content, moreButton from shit_more and listLayout from lay_shit. It
 * stands alone rather than extending the article base binder. unbind sets all four fields back to
 * null so the holder no longer references the row views. Each lookup fails with its quoted
 * description if the inflated layout lacks the id.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterCinemaDetail$ViewHolder$$ViewBinder<T extends AdapterCinemaDetail.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_shit_count, "field 'tvShitCount'");
    target.countText = finder.castView(view, R.id.tv_shit_count, "field 'tvShitCount'");
    view = finder.findRequiredView(source, R.id.lay_shit_content, "field 'layShitContent'");
    target.contentLayout = finder.castView(view, R.id.lay_shit_content, "field 'layShitContent'");
    view = finder.findRequiredView(source, R.id.shit_more, "field 'shitMore'");
    target.moreButton = finder.castView(view, R.id.shit_more, "field 'shitMore'");
    view = finder.findRequiredView(source, R.id.lay_shit, "field 'layShit'");
    target.listLayout = finder.castView(view, R.id.lay_shit, "field 'layShit'");
  }

  @Override public void unbind(T target) {
    target.countText = null;
    target.contentLayout = null;
    target.moreButton = null;
    target.listLayout = null;
  }
}
