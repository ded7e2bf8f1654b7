/*
 * Fills an audio article holder from its row view. The parent binder first sets the shared content
 * and userInfo views, then avatar and playButton are taken from iv_poster and iv_play. unbind
 * clears them in the same order, shared fields first.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageView;

public class AdapterCinemaDetail$HolderAudio$$ViewBinder<T extends AdapterCinemaDetail.HolderAudio> extends AdapterCinemaDetail$HolderBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.avatar = finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.playButton = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.avatar = null;
    target.playButton = null;
  }
}
