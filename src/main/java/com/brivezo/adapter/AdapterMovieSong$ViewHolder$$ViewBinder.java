/*
 * Fills the song row holder's seven view fields from a row view, and clears them again. bind looks
 * up each view by its id. findRequiredView fails with the quoted field name when the layout lacks
 * that id, and castView narrows the view to the field's type. unbind sets every field back to null
 * so the holder keeps no views.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.ProgressBar;

public class AdapterMovieSong$ViewHolder$$ViewBinder<T extends AdapterMovieSong.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.ivPoster = (ImageView) finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
    view = (View) finder.findRequiredView(source, R.id.view_play_state, "field 'viewPlayState'");
    // The play-state button and the divider are held as plain Views, so they need no cast.
    target.viewPlayState = view;
    // The progress bar's id comes from the core module's R class, not the app's, so the row layout
    // must contain that core widget.
    view = (View) finder.findRequiredView(source, com.brivezo.core.R.id.progress_bar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, com.brivezo.core.R.id.progress_bar, "field 'progressBar'");
    view = (View) finder.findRequiredView(source, R.id.tv_song_name, "field 'tvSongName'");
    target.tvSongName = (TextView) finder.castView(view, R.id.tv_song_name, "field 'tvSongName'");
    view = (View) finder.findRequiredView(source, R.id.tv_song_type, "field 'tvSongType'");
    target.tvSongType = (TextView) finder.castView(view, R.id.tv_song_type, "field 'tvSongType'");
    view = (View) finder.findRequiredView(source, R.id.tv_singer_name, "field 'tvSingerName'");
    target.tvSingerName = (TextView) finder.castView(view, R.id.tv_singer_name, "field 'tvSingerName'");
    view = (View) finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  @Override public void unbind(T target) {
    target.ivPoster = null;
    target.viewPlayState = null;
    target.progressBar = null;
    target.tvSongName = null;
    target.tvSongType = null;
    target.tvSingerName = null;
    target.divider = null;
  }
}
