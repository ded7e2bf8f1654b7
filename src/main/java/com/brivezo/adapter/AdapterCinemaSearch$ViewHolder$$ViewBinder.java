/*
 * Connects the views of a search-history row to AdapterCinemaSearch.ViewHolder. bind finds each
 * view by id and casts it to its field type, and unbind sets every field back to null.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterCinemaSearch$ViewHolder$$ViewBinder<T extends AdapterCinemaSearch.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.deleteButton = finder.castView(view, R.id.delete, "field 'delete'");
    view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.nameView = finder.castView(view, R.id.tv, "field 'tv'");
    view = finder.findRequiredView(source, R.id.lay, "field 'lay'");
    target.layout = finder.castView(view, R.id.lay, "field 'lay'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // The divider field is a plain View, so it needs no cast.
    target.dividerView = view;
  }

  /**
   * Clears all four fields so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.deleteButton = null;
    target.nameView = null;
    target.layout = null;
    target.dividerView = null;
  }
}
