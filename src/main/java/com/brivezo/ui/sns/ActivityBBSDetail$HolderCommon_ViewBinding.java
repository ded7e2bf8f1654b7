/*
 * Binds and releases the views of the shared header holder used by the post detail page. The
 * constructor looks up each view by resource ID in the inflated header and stores it in the
 * holder's fields. unbind clears those fields again. The binding keeps its own reference to the
 * holder between the two calls, so unbind can succeed only once.
 */
package com.brivezo.ui.sns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.StarView;

public class ActivityBBSDetail$HolderCommon_ViewBinding implements Unbinder {
  private ActivityBBSDetail.HolderCommon target;

  @UiThread
  public ActivityBBSDetail$HolderCommon_ViewBinding(ActivityBBSDetail.HolderCommon target,
      View source) {
    this.target = target;

    // findRequiredView throws when source has no view with this ID, and the quoted field name goes
    // into that message. The AsType variants also cast the found view to the given class.
    target.layMovieInfo = Utils.findRequiredView(source, R.id.lay_movie_info, "field 'layMovieInfo'");
    target.ivSupportLogo = Utils.findRequiredViewAsType(source, R.id.iv_support_logo, "field 'ivSupportLogo'", ImageView.class);
    target.tvSupportCount = Utils.findRequiredViewAsType(source, R.id.tv_support_count, "field 'tvSupportCount'", TextView.class);
    target.ivVerticalPoster = Utils.findRequiredViewAsType(source, R.id.iv_vertical_poster, "field 'ivVerticalPoster'", ImageView.class);
    target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    target.scoreMovie = Utils.findRequiredViewAsType(source, R.id.score_movie, "field 'scoreMovie'", StarView.class);
    target.tvMovieScore = Utils.findRequiredViewAsType(source, R.id.tv_movie_score, "field 'tvMovieScore'", TextView.class);
    target.tvMovieInfo = Utils.findRequiredViewAsType(source, R.id.tv_movie_info, "field 'tvMovieInfo'", TextView.class);
    target.tvMoviePublishTime = Utils.findRequiredViewAsType(source, R.id.tv_movie_publish_time, "field 'tvMoviePublishTime'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityBBSDetail.HolderCommon target = this.target;
    // A second unbind finds target already null and fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the holder's fields are nulled, so this binding no longer
    // holds the holder either.
    this.target = null;

    target.layMovieInfo = null;
    target.ivSupportLogo = null;
    target.tvSupportCount = null;
    target.ivVerticalPoster = null;
    target.tvMovieName = null;
    target.scoreMovie = null;
    target.tvMovieScore = null;
    target.tvMovieInfo = null;
    target.tvMoviePublishTime = null;
    target.tvCommentCount = null;
  }
}
