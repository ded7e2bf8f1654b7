/*
 * Copies the ten header views of ActivityMoviePlan.HeaderHolder out of an inflated layout into the
 * holder's fields, and clears them again. bind looks up each view by resource id with
 * findRequiredView and then casts it to the field's type with castView. The two plain View fields,
 * cinemaInfoLayout and movieInfoLayout, skip the cast. unbind sets every field that bind filled
 * back to null, so when a field is added both methods must change together.
 */
package com.brivezo.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.widget.CinemaMarkLayout;
import com.brivezo.widget.ecogallery.EcoGallery;

public class ActivityMoviePlan$HeaderHolder$$ViewBinder<T extends ActivityMoviePlan.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The string passed with each id names the field in the error raised when a required view is
   * missing or has the wrong type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cinema_name, "field 'tvCinemaName'");
    target.cinemaNameView = finder.castView(view, R.id.tv_cinema_name, "field 'tvCinemaName'");
    view = finder.findRequiredView(source, R.id.tv_cinema_address, "field 'tvCinemaAddress'");
    target.cinemaAddressView = finder.castView(view, R.id.tv_cinema_address, "field 'tvCinemaAddress'");
    view = finder.findRequiredView(source, R.id.lay_cinema_marks, "field 'layMarks'");
    target.cinemaMarks = finder.castView(view, R.id.lay_cinema_marks, "field 'layMarks'");
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.posterView = finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
    view = finder.findRequiredView(source, R.id.lay_cinema_info, "field 'layCinemaInfo'");
    target.cinemaInfoLayout = view;
    view = finder.findRequiredView(source, R.id.hrv_movie, "field 'hrvMovie'");
    target.movieGallery = finder.castView(view, R.id.hrv_movie, "field 'hrvMovie'");
    view = finder.findRequiredView(source, R.id.tv_movie_name, "field 'tvMovieName'");
    target.movieNameView = finder.castView(view, R.id.tv_movie_name, "field 'tvMovieName'");
    // The score field is filled from the lay_marks id and cast to TextView, so that layout node
    // has to be a TextView.
    view = finder.findRequiredView(source, R.id.lay_marks, "field 'tvMovieScore'");
    target.movieScoreView = finder.castView(view, R.id.lay_marks, "field 'tvMovieScore'");
    view = finder.findRequiredView(source, R.id.tv_movie_len, "field 'tvMovieLen'");
    target.movieLengthView = finder.castView(view, R.id.tv_movie_len, "field 'tvMovieLen'");
    view = finder.findRequiredView(source, R.id.lay_movie_info, "field 'layMovieInfo'");
    target.movieInfoLayout = view;
  }

  @Override public void unbind(T target) {
    target.cinemaNameView = null;
    target.cinemaAddressView = null;
    target.cinemaMarks = null;
    target.posterView = null;
    target.cinemaInfoLayout = null;
    target.movieGallery = null;
    target.movieNameView = null;
    target.movieScoreView = null;
    target.movieLengthView = null;
    target.movieInfoLayout = null;
  }
}
