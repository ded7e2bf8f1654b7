/*
 * Binds the single-image holder. After the base fields are set, iv_poster is looked up as a plain
 * ImageView and stored in posterView. unbind clears it after the base binder clears the shared
 * fields.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterTabBBS$HolderImage$$ViewBinder<T extends AdapterTabBBS.HolderImage> extends AdapterTabBBS$HolderBase$$ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.posterView = (ImageView) finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.posterView = null;
  }
}
