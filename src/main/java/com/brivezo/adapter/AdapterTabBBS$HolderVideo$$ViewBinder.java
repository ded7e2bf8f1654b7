/*
 * Binds the video holder. On top of the base fields, iv_poster becomes posterView and iv_play
 * becomes playView, both as plain ImageView. The audio binder uses the same two ids but casts
 * iv_poster to CircleImageView, so each layout must supply the matching view class.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterTabBBS$HolderVideo$$ViewBinder<T extends AdapterTabBBS.HolderVideo> extends AdapterTabBBS$HolderBase$$ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.posterView = (ImageView) finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
    view = (View) finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.playView = (ImageView) finder.castView(view, R.id.iv_play, "field 'ivPlay'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.posterView = null;
    target.playView = null;
  }
}
