/*
 * Wires the movie detail screen's view fields and click handlers to the views found under source,
 * and clears those fields again. bind looks up each id through the Finder, which requires the view
 * to exist. Where a field has a narrower type than View, bind casts it with castView. The
 * description strings name the field or method that needs the view, so a lookup failure can say
 * which one. The want-see row, the buy button and the lay_shit row all send their clicks to
 * target.doClick, which tells them apart by view id. unbind clears the fields but leaves the click
 * listeners on their views.
 */
package com.brivezo.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;
import com.brivezo.widget.StarView;
import com.brivezo.widget.TitleLayout;

public class ActivityMovieDetail$$ViewBinder<T extends ActivityMovieDetail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lay_title_bar, "field 'layTitleBar'");
    target.titleLayout = finder.castView(view, R.id.lay_title_bar, "field 'layTitleBar'");
    // This id comes from the core module's R class, not this package's R, so the same lookup must
    // change if the layout id moves between modules.
    view = finder.findRequiredView(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'");
    target.rootLayout = finder.castView(view, com.brivezo.core.R.id.lay_root, "field 'layRoot'");
    view = finder.findRequiredView(source, R.id.iv_movie_poster, "field 'ivMoviePoster'");
    target.moviePoster = finder.castView(view, R.id.iv_movie_poster, "field 'ivMoviePoster'");
    view = finder.findRequiredView(source, R.id.iv_vertical_poster, "field 'ivVerticalPoster'");
    target.verticalPoster = finder.castView(view, R.id.iv_vertical_poster, "field 'ivVerticalPoster'");
    view = finder.findRequiredView(source, R.id.tv_movie_name, "field 'tvMovieName'");
    target.movieNameText = finder.castView(view, R.id.tv_movie_name, "field 'tvMovieName'");
    view = finder.findRequiredView(source, R.id.tv_mark_3d, "field 'tvMovieMark'");
    target.mark3dText = finder.castView(view, R.id.tv_mark_3d, "field 'tvMovieMark'");
    view = finder.findRequiredView(source, R.id.lay_marks, "field 'layMarks'");
    // marksLayout is declared as a plain View, so the found view is assigned as is, without
    // castView.
    target.marksLayout = view;
    view = finder.findRequiredView(source, R.id.score_movie, "field 'scoreMovie'");
    target.scoreView = finder.castView(view, R.id.score_movie, "field 'scoreMovie'");
    view = finder.findRequiredView(source, R.id.tv_movie_score, "field 'tvMovieScore'");
    target.scoreText = finder.castView(view, R.id.tv_movie_score, "field 'tvMovieScore'");
    view = finder.findRequiredView(source, R.id.tv_movie_info, "field 'tvMovieInfo'");
    target.infoText = finder.castView(view, R.id.tv_movie_info, "field 'tvMovieInfo'");
    view = finder.findRequiredView(source, R.id.tv_movie_type, "field 'tvMovieType'");
    target.typeText = finder.castView(view, R.id.tv_movie_type, "field 'tvMovieType'");
    view = finder.findRequiredView(source, R.id.tv_movie_publish_time, "field 'tvMoviePublishTime'");
    target.publishTimeText = finder.castView(view, R.id.tv_movie_publish_time, "field 'tvMoviePublishTime'");
    view = finder.findRequiredView(source, R.id.tv_want_see, "field 'tvWantSee'");
    target.wantSeeText = finder.castView(view, R.id.tv_want_see, "field 'tvWantSee'");
    view = finder.findRequiredView(source, R.id.iv_want_status, "field 'ivWantStatus'");
    target.wantStatusIcon = finder.castView(view, R.id.iv_want_status, "field 'ivWantStatus'");
    view = finder.findRequiredView(source, R.id.view_fake_status_bar, "field 'viewFakeStatusBar'");
    target.fakeStatusBar = view;
    // This view is given a listener but is not stored in any field; the debouncing listener
    // filters rapid repeated taps before calling doClick.
    view = finder.findRequiredView(source, R.id.lay_want_see, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    // The buy button shares the same doClick entry point, which switches on the view id.
    view = finder.findRequiredView(source, R.id.btn_buy, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    // The lay_shit row also routes to doClick, where it is handled only when the user is logged
    // in.
    view = finder.findRequiredView(source, R.id.lay_shit, "method 'doClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  /**
   * Nulls each of the fifteen fields that bind assigned, so the target holds no views after
   * unbinding; the three click listeners remain set on their views.
   */
  @Override public void unbind(T target) {
    target.titleLayout = null;
    target.rootLayout = null;
    target.moviePoster = null;
    target.verticalPoster = null;
    target.movieNameText = null;
    target.mark3dText = null;
    target.marksLayout = null;
    target.scoreView = null;
    target.scoreText = null;
    target.infoText = null;
    target.typeText = null;
    target.publishTimeText = null;
    target.wantSeeText = null;
    target.wantStatusIcon = null;
    target.fakeStatusBar = null;
  }
}
