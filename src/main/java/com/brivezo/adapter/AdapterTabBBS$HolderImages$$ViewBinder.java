/*
 * Binds the multi-image holder. On top of the base fields, the hrv_images view goes into
 * recyclerImages as a HorizontalRecyclerView. unbind nulls it after the base binder has cleared
 * its own fields.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.ptr.rv.HorizontalRecyclerView;

public class AdapterTabBBS$HolderImages$$ViewBinder<T extends AdapterTabBBS.HolderImages> extends AdapterTabBBS$HolderBase$$ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // If a layout lacks hrv_images, this lookup fails rather than leaving recyclerImages null.
    view = (View) finder.findRequiredView(source, R.id.hrv_images, "field 'hrvImages'");
    target.recyclerImages = (HorizontalRecyclerView) finder.castView(view, R.id.hrv_images, "field 'hrvImages'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.recyclerImages = null;
  }
}
