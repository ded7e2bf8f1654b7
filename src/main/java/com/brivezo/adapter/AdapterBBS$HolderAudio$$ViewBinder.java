/*
 * Binds an audio-row holder. super.bind first fills the six shared HolderBase fields, then this
 * adds the iv_poster and iv_play views as poster and playButton. unbind clears the shared fields
 * through super, then these two.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterBBS$HolderAudio$$ViewBinder<T extends AdapterBBS.HolderAudio> extends AdapterBBS$HolderBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.poster = finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.playButton = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.poster = null;
    target.playButton = null;
  }
}
