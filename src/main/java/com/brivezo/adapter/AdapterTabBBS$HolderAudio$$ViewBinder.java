/*
 * Binds the audio holder's views on top of the shared fields: iv_poster goes into avatarView as a
 * CircleImageView and iv_play goes into playView. unbind clears both, so the holder stops pointing
 * at views from a discarded row.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageView;

public class AdapterTabBBS$HolderAudio$$ViewBinder<T extends AdapterTabBBS.HolderAudio> extends AdapterTabBBS$HolderBase$$ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so contentText and userInfoLayout are already set before the
    // audio-specific lookups.
    super.bind(finder, target, source);
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.avatarView = (CircleImageView) finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
    view = (View) finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.playView = (ImageView) finder.castView(view, R.id.iv_play, "field 'ivPlay'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.avatarView = null;
    target.playView = null;
  }
}
