/*
 * Connects the five view fields of AdapterCinemaPlan.ViewHolder to the views of an inflated
 * showtime row, and releases them again. bind looks up each view by id and casts it to the field's
 * type; unbind clears the same fields.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterCinemaPlan$ViewHolder$$ViewBinder<T extends AdapterCinemaPlan.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required view is found in source and then cast; the quoted field name is the description
   * the finder is given for the lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_scene_time, "field 'tvSceneTime'");
    target.timeView = finder.castView(view, R.id.tv_scene_time, "field 'tvSceneTime'");
    view = finder.findRequiredView(source, R.id.tv_scene_type, "field 'tvSceneType'");
    target.typeView = finder.castView(view, R.id.tv_scene_type, "field 'tvSceneType'");
    view = finder.findRequiredView(source, R.id.tv_scene_price, "field 'tvScenePrice'");
    target.priceView = finder.castView(view, R.id.tv_scene_price, "field 'tvScenePrice'");
    view = finder.findRequiredView(source, R.id.ll_scene, "field 'llScene'");
    target.sceneLayout = finder.castView(view, R.id.ll_scene, "field 'llScene'");
    view = finder.findRequiredView(source, R.id.tv_scene_favor, "field 'tvSceneFavor'");
    target.favorView = finder.castView(view, R.id.tv_scene_favor, "field 'tvSceneFavor'");
  }

  /**
   * Drops the holder's references to the row views so they are not kept after the binding ends.
   */
  @Override public void unbind(T target) {
    target.timeView = null;
    target.typeView = null;
    target.priceView = null;
    target.sceneLayout = null;
    target.favorView = null;
  }
}
