/*
 * Finds the seven row views of a song-list row by id and stores them in the holder's fields. It
 * then clears them again on unbind. Each lookup uses ButterKnife's required-view helpers, which
 * throw if an id is missing from the row view or has the wrong type. The constructor fills the
 * holder. unbind nulls every field and drops the holder reference, so calling unbind a second time
 * throws.
 */
package com.brivezo.ui.movieData.song;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.ProgressBar;

public class MovieSongAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind. Null here is the marker that the bindings were already
   * cleared.
   */
  private MovieSongAdapter.ViewHolder holder;

  @UiThread
  public MovieSongAdapter$ViewHolder_ViewBinding(MovieSongAdapter.ViewHolder holder, View view) {
    this.holder = holder;

    holder.ivPoster = Utils.findRequiredViewAsType(view, R.id.iv_poster, "field 'ivPoster'", ImageView.class);
    // No type is given, so the view is kept as a plain View without a cast.
    holder.viewPlayState = Utils.findRequiredView(view, R.id.view_play_state, "field 'viewPlayState'");
    // This id comes from the core module's R class, not the app's, matching the annotation on the
    // holder field.
    holder.progressBar = Utils.findRequiredViewAsType(view, com.brivezo.core.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    holder.tvSongName = Utils.findRequiredViewAsType(view, R.id.tv_song_name, "field 'tvSongName'", TextView.class);
    holder.tvSongType = Utils.findRequiredViewAsType(view, R.id.tv_song_type, "field 'tvSongType'", TextView.class);
    holder.tvSingerName = Utils.findRequiredViewAsType(view, R.id.tv_singer_name, "field 'tvSingerName'", TextView.class);
    holder.divider = Utils.findRequiredView(view, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and then nulled before the views are cleared, so a repeated
    // call fails fast on the null check.
    MovieSongAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivPoster = null;
    holder.viewPlayState = null;
    holder.progressBar = null;
    holder.tvSongName = null;
    holder.tvSongType = null;
    holder.tvSingerName = null;
    holder.divider = null;
  }
}
