/*
 * Finds the ten views of an ActivityMoviePlan.HeaderHolder inside a root view by id, stores them
 * in the holder's fields, and later sets those fields to null again. The constructor is marked for
 * the UI thread. unbind can run only once: it drops its target reference first, so any second call
 * throws IllegalStateException.
 */
package com.brivezo.ui.purchase.planList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.ui.purchase.CinemaMarkLayout;
import com.brivezo.widget.ecogallery.EcoGallery;

public class ActivityMoviePlan$HeaderHolder_ViewBinding implements Unbinder {
  private ActivityMoviePlan.HeaderHolder target;

  @UiThread
  public ActivityMoviePlan$HeaderHolder_ViewBinding(ActivityMoviePlan.HeaderHolder target,
      View source) {
    this.target = target;

    // Each typed lookup fails at bind time if the id is missing or the view is not of the given
    // class, and the error names the quoted field.
    target.tvCinemaName = Utils.findRequiredViewAsType(source, R.id.tv_cinema_name, "field 'tvCinemaName'", TextView.class);
    target.tvCinemaAddress = Utils.findRequiredViewAsType(source, R.id.tv_cinema_address, "field 'tvCinemaAddress'", TextView.class);
    target.layMarks = Utils.findRequiredViewAsType(source, R.id.lay_cinema_marks, "field 'layMarks'", CinemaMarkLayout.class);
    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'ivPoster'", ImageView.class);
    // This view is fetched as a plain View, so only its presence is checked, not its type.
    target.layCinemaInfo = Utils.findRequiredView(source, R.id.lay_cinema_info, "field 'layCinemaInfo'");
    target.hrvMovie = Utils.findRequiredViewAsType(source, R.id.hrv_movie, "field 'hrvMovie'", EcoGallery.class);
    target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    // The score text comes from the id lay_marks, and that view must be a TextView.
    target.tvMovieScore = Utils.findRequiredViewAsType(source, R.id.lay_marks, "field 'tvMovieScore'", TextView.class);
    target.tvMovieLen = Utils.findRequiredViewAsType(source, R.id.tv_movie_len, "field 'tvMovieLen'", TextView.class);
    target.layMovieInfo = Utils.findRequiredView(source, R.id.lay_movie_info, "field 'layMovieInfo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMoviePlan.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes a repeat call hit the check above.
    this.target = null;

    target.tvCinemaName = null;
    target.tvCinemaAddress = null;
    target.layMarks = null;
    target.ivPoster = null;
    target.layCinemaInfo = null;
    target.hrvMovie = null;
    target.tvMovieName = null;
    target.tvMovieScore = null;
    target.tvMovieLen = null;
    target.layMovieInfo = null;
  }
}
