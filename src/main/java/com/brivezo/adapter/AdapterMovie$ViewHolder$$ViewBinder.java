/*
 * Wires each view field of an AdapterMovie.ViewHolder to its child in the row view, and clears
 * them all on unbind. ButterKnife runs bind when the holder's constructor calls ButterKnife.bind.
 * Each field is looked up by id, checked as required, then cast to the field's declared type.
 * unbind nulls the same twelve fields so the holder stops referencing the row's views.
 */
package com.brivezo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.brivezo.android.R;
import com.brivezo.ui.homepager.movie.MovieBannerLayout;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatTextView;

public class AdapterMovie$ViewHolder$$ViewBinder<T extends AdapterMovie.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a row layout lacking any of these ids fails
   * here with the quoted description in the error instead of leaving a null field. castView fails
   * the same way when the found view is not of the field's type, for example if btn_buy were not a
   * FlatButton. The quoted descriptions appear only in those failure messages.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.playIcon = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.posterView = finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
    view = finder.findRequiredView(source, R.id.tv_movie_privilege, "field 'tvMoviePrivilege'");
    target.privilegeText = finder.castView(view, R.id.tv_movie_privilege, "field 'tvMoviePrivilege'");
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'btnBuy'");
    target.buyButton = finder.castView(view, R.id.btn_buy, "field 'btnBuy'");
    view = finder.findRequiredView(source, R.id.tv_movie_score, "field 'tvMovieScore'");
    target.scoreText = finder.castView(view, R.id.tv_movie_score, "field 'tvMovieScore'");
    view = finder.findRequiredView(source, R.id.tv_director, "field 'tvTitle'");
    target.directorText = finder.castView(view, R.id.tv_director, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_actor, "field 'tvActor'");
    target.actorText = finder.castView(view, R.id.tv_actor, "field 'tvActor'");
    view = finder.findRequiredView(source, R.id.tv_mark_3d, "field 'tvMark3d'");
    target.mark3dText = finder.castView(view, R.id.tv_mark_3d, "field 'tvMark3d'");
    view = finder.findRequiredView(source, R.id.movie_banner, "field 'movieBanner'");
    target.bannerLayout = finder.castView(view, R.id.movie_banner, "field 'movieBanner'");
    // Resolved from com.brivezo.core.R rather than the imported R, matching the @Bind on
    // rootLayout.
    view = finder.findRequiredView(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'");
    target.rootLayout = finder.castView(view, com.brivezo.core.R.id.lay_root, "field 'layRoot'");
    view = finder.findRequiredView(source, R.id.tv_movie_name, "field 'tvMovieName'");
    target.movieNameText = finder.castView(view, R.id.tv_movie_name, "field 'tvMovieName'");
    view = finder.findRequiredView(source, R.id.lay_marks, "field 'layMarks'");
    target.marksLayout = finder.castView(view, R.id.lay_marks, "field 'layMarks'");
  }

  /**
   * Nulls exactly the fields bind set, in the same order, and does nothing to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.playIcon = null;
    target.posterView = null;
    target.privilegeText = null;
    target.buyButton = null;
    target.scoreText = null;
    target.directorText = null;
    target.actorText = null;
    target.mark3dText = null;
    target.bannerLayout = null;
    target.rootLayout = null;
    target.movieNameText = null;
    target.marksLayout = null;
  }
}
