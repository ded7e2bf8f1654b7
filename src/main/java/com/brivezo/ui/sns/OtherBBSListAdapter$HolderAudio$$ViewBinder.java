/*
 * Binds the audio row holder's poster and play views after the shared fields that the base binder
 * handles, and clears them again on unbind. Both methods call super first, so one call covers
 * every field of the holder.
 */
package com.brivezo.ui.sns;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

/**
 * T is bounded by HolderAudio, which is what gives this binder access to its poster and play
 * fields.
 */
public class OtherBBSListAdapter$HolderAudio$$ViewBinder<T extends com.brivezo.ui.sns.OtherBBSListAdapter.HolderAudio> extends com.brivezo.ui.sns.OtherBBSListAdapter$HolderBase$$ViewBinder<T> {
  /**
   * Base fields are bound first. Poster and play are both required, so an audio layout lacking
   * either id fails here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.poster = finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.play = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
  }

  /**
   * Calls super so the shared fields are cleared along with poster and play.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.poster = null;
    target.play = null;
  }
}
