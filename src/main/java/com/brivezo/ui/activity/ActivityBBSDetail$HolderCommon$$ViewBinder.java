/*
 * Connects the views of the shared post header (movie card, like button and count, comment count)
 * to the fields of ActivityBBSDetail.HolderCommon. bind fetches each required view by id from the
 * header view given as source, casts it when the field has a narrower type, and stores it. unbind
 * nulls the same ten fields. The avatars array is not touched here; the HolderCommon constructor
 * fills it itself after this binding runs.
 */
package com.brivezo.ui.activity;

import android.view.View;

public class ActivityBBSDetail$HolderCommon$$ViewBinder<T extends ActivityBBSDetail.HolderCommon> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, com.brivezo.android.R.id.lay_movie_info, "field 'layMovieInfo'");
        // layMovieInfo is declared as a plain View, so the found view is stored without a castView
        // call.
        target.layMovieInfo = view;
        view = finder.findRequiredView(source, com.brivezo.android.R.id.iv_support_logo, "field 'ivSupportLogo'");
        target.supportLogo = finder.castView(view, com.brivezo.android.R.id.iv_support_logo, "field 'ivSupportLogo'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.tv_support_count, "field 'tvSupportCount'");
        target.supportCount = finder.castView(view, com.brivezo.android.R.id.tv_support_count, "field 'tvSupportCount'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.iv_vertical_poster, "field 'ivVerticalPoster'");
        // iv_vertical_poster is stored in the poster field. The string passed to the finder is
        // only a description used when the lookup or cast fails.
        target.poster = finder.castView(view, com.brivezo.android.R.id.iv_vertical_poster, "field 'ivVerticalPoster'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.tv_movie_name, "field 'tvMovieName'");
        target.movieName = finder.castView(view, com.brivezo.android.R.id.tv_movie_name, "field 'tvMovieName'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.score_movie, "field 'scoreMovie'");
        // score_movie is cast to the field's declared type, StarView, which HolderCommon later
        // uses through setScore.
        target.scoreBar = finder.castView(view, com.brivezo.android.R.id.score_movie, "field 'scoreMovie'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.tv_movie_score, "field 'tvMovieScore'");
        target.scoreText = finder.castView(view, com.brivezo.android.R.id.tv_movie_score, "field 'tvMovieScore'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.tv_movie_info, "field 'tvMovieInfo'");
        target.movieInfo = finder.castView(view, com.brivezo.android.R.id.tv_movie_info, "field 'tvMovieInfo'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.tv_movie_publish_time, "field 'tvMoviePublishTime'");
        target.publishTime = finder.castView(view, com.brivezo.android.R.id.tv_movie_publish_time, "field 'tvMoviePublishTime'");
        view = finder.findRequiredView(source, com.brivezo.android.R.id.tv_comment_count, "field 'tvCommentCount'");
        target.commentCount = finder.castView(view, com.brivezo.android.R.id.tv_comment_count, "field 'tvCommentCount'");
    }

    /**
     * Clears the ten bound fields. The avatars array is not cleared, so its image views remain
     * referenced by the holder.
     */
    @Override public void unbind(T target) {
        target.layMovieInfo = null;
        target.supportLogo = null;
        target.supportCount = null;
        target.poster = null;
        target.movieName = null;
        target.scoreBar = null;
        target.scoreText = null;
        target.movieInfo = null;
        target.publishTime = null;
        target.commentCount = null;
    }
}
