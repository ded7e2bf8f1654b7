/*
 * Connects the movie row holder's twelve view fields to the views inside one inflated row, and
 * detaches them on unbind. Each lookup goes through ButterKnife's required-view helpers. A missing
 * id, or a view of an unexpected class, stops binding with an error that quotes the field name.
 * The unbind method then sets every one of those fields back to null and forgets the holder.
 */
package com.brivezo.ui.social.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.widget.CircleImageView;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatTextView;

public class HomepagerAdapter$ViewHolderMovie_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. It becomes null once unbind runs, which guards against
   * releasing twice.
   */
  private HomepagerAdapter.ViewHolderMovie target;

  @UiThread
  public HomepagerAdapter$ViewHolderMovie_ViewBinding(HomepagerAdapter.ViewHolderMovie target,
      View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.tvUserAction = Utils.findRequiredViewAsType(source, R.id.tv_user_action, "field 'tvUserAction'", TextView.class);
    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'ivPoster'", ImageView.class);
    target.tvMoviePoint = Utils.findRequiredViewAsType(source, R.id.tv_movie_point, "field 'tvMoviePoint'", TextView.class);
    target.tvMovieName = Utils.findRequiredViewAsType(source, R.id.tv_movie_name, "field 'tvMovieName'", TextView.class);
    // tvMovieNewMark and btnMovieDetail are checked against the app's flat widget classes rather
    // than plain TextView.
    target.tvMovieNewMark = Utils.findRequiredViewAsType(source, R.id.tv_movie_new_mark, "field 'tvMovieNewMark'", FlatTextView.class);
    target.tvMovieDirector = Utils.findRequiredViewAsType(source, R.id.tv_movie_director, "field 'tvMovieDirector'", TextView.class);
    target.tvMovieActor = Utils.findRequiredViewAsType(source, R.id.tv_movie_actor, "field 'tvMovieActor'", TextView.class);
    target.btnMovieDetail = Utils.findRequiredViewAsType(source, R.id.btn_movie_detail, "field 'btnMovieDetail'", FlatButton.class);
    // divider needs no cast, so it is fetched as a plain View.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    // Unlike the other ids, lay_root comes from the core module's R class.
    target.layRoot = Utils.findRequiredViewAsType(source, com.brivezo.core.R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomepagerAdapter.ViewHolderMovie target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail fast with IllegalStateException rather
    // than clearing fields again.
    this.target = null;

    target.ivAvatar = null;
    target.tvCreateTime = null;
    target.tvUserAction = null;
    target.ivPoster = null;
    target.tvMoviePoint = null;
    target.tvMovieName = null;
    target.tvMovieNewMark = null;
    target.tvMovieDirector = null;
    target.tvMovieActor = null;
    target.btnMovieDetail = null;
    target.divider = null;
    target.layRoot = null;
  }
}
