/*
 * Connects a MovieAdapter.ViewHolder's fields to the views with matching ids under a row view, and
 * can later clear them. The constructor looks up each view in the source and assigns it to the
 * holder. ButterKnife's lookup throws if an id is absent or the view has another type. The holder
 * is kept as target so that unbind can null every field and then drop the target.
 */
package com.brivezo.ui.homepager.movie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.brivezo.android.R;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatTextView;

public class MovieAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  private MovieAdapter.ViewHolder target;

  @UiThread
  public MovieAdapter$ViewHolder_ViewBinding(MovieAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field description goes into the exception message when the id is absent from
    // source. A layout lacking any of these ids therefore fails here, when the row is created.
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'ivPoster'", ImageView.class);
    target.tvMoviePrivilege = Utils.findRequiredViewAsType(source, R.id.tv_movie_privilege, "field 'tvMoviePrivilege'", FlatTextView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btnBuy'", FlatButton.class);
    target.tvMovieScore = Utils.findRequiredViewAsType(source, R.id.tv_movie_score, "field 'tvMovieScore'", TextView.class);
    // tvTitle is filled from the tv_director id. The layout must keep that id for the title text
    // to appear.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_director, "field 'tvTitle'", TextView.class);
    target.tvActor = Utils.findRequiredViewAsType(source, R.id.tv_actor, "field 'tvActor'", TextView.class);
    target.tvMark3d = Utils.findRequiredViewAsType(source, R.id.tv_mark_3d, "field 'tvMark3d'", TextView.class);
    target.movieBanner = Utils.findRequiredViewAsType(source, R.id.movie_banner, "field 'movieBanner'", MovieBannerLayout.class);
    // lay_root resolves from com.brivezo.core.R, unlike the other ids.
    target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
    target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    target.layMarks = Utils.findRequiredViewAsType(source, R.id.lay_marks, "field 'layMarks'", FlexboxLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieAdapter.ViewHolder target = this.target;
    // Clearing target before the fields means a second call throws rather than silently running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the holder with no references to the row's views.
    target.ivPlay = null;
    target.ivPoster = null;
    target.tvMoviePrivilege = null;
    target.btnBuy = null;
    target.tvMovieScore = null;
    target.tvTitle = null;
    target.tvActor = null;
    target.tvMark3d = null;
    target.movieBanner = null;
    target.layRoot = null;
    target.tvMovieName = null;
    target.layMarks = null;
  }
}
