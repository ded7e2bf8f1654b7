/*
 * Fills and clears the view fields of an AdapterMovieMedia.MusicHolder for ButterKnife.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.ProgressBar;

/**
 * Binds the cover image, play icon and progress bar, all required. progress_bar is resolved from
 * com.brivezo.core.R, and the other two from com.brivezo.android.R.
 */
public class AdapterMovieMedia$MusicHolder$$ViewBinder<T extends AdapterMovieMedia.MusicHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with the quoted description if the music row layout lacks the id.
   * The progress bar is cast to the app's own ProgressBar widget, not the framework one.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.image = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.playIcon = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view = finder.findRequiredView(source, com.brivezo.core.R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, com.brivezo.core.R.id.progress_bar, "field 'progressBar'");
  }

  /**
   * Drops the three references set by bind.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.playIcon = null;
    target.progressBar = null;
  }
}
