/*
 * Fills every view field of a movie header ViewHolder from the inflated header layout, and clears
 * those fields again on unbind. The constructor does all lookups at once against the source view
 * and keeps the holder. unbind may run once after that: it detaches the holder before nulling its
 * fields. Both methods are meant for the UI thread, and any override of unbind must call it.
 */
package com.brivezo.ui.purchase.movieDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivezo.android.R;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.widget.EllipsizeTextView;

public class MovieDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is null once unbind has run, which is how a second unbind is detected.
   */
  private MovieDetailAdapter.ViewHolder target;

  @UiThread
  public MovieDetailAdapter$ViewHolder_ViewBinding(MovieDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent from source or the
    // view is not of the given class. A layout missing any of these views therefore fails here, at
    // bind time, rather than later when the view is used.
    target.tvVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_video_count, "field 'tvVideoCount'", TextView.class);
    target.tvAudioCount = Utils.findRequiredViewAsType(source, R.id.tv_audio_count, "field 'tvAudioCount'", TextView.class);
    target.tvPhotoCount = Utils.findRequiredViewAsType(source, R.id.tv_photo_count, "field 'tvPhotoCount'", TextView.class);
    // The intro field is typed as EllipsizeTextView, so the layout must use that widget for
    // tv_movie_intro and not a plain TextView.
    target.tvMovieIntro = Utils.findRequiredViewAsType(source, R.id.tv_movie_intro, "field 'tvMovieIntro'", EllipsizeTextView.class);
    target.tbArrow = Utils.findRequiredViewAsType(source, R.id.tb_arrow, "field 'tbArrow'", TextView.class);
    target.layMovieIntro = Utils.findRequiredViewAsType(source, R.id.lay_movie_intro, "field 'layMovieIntro'", LinearLayout.class);
    // Both the member list and the photo list use HorizontalRecyclerView; the adapter attaches its
    // member and media adapters to these two fields.
    target.layMembers = Utils.findRequiredViewAsType(source, R.id.lay_members, "field 'layMembers'", HorizontalRecyclerView.class);
    target.tvMovieMemberInfo = Utils.findRequiredViewAsType(source, R.id.tv_movie_member_info, "field 'tvMovieMemberInfo'", TextView.class);
    target.layMovieMembers = Utils.findRequiredViewAsType(source, R.id.lay_movie_members, "field 'layMovieMembers'", LinearLayout.class);
    target.ivMovieProduct = Utils.findRequiredViewAsType(source, R.id.iv_movie_product, "field 'ivMovieProduct'", ImageView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
    target.tvPromotionPrice = Utils.findRequiredViewAsType(source, R.id.tv_promotion_price, "field 'tvPromotionPrice'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.layMovieProduct = Utils.findRequiredViewAsType(source, R.id.lay_movie_product, "field 'layMovieProduct'", LinearLayout.class);
    target.hrvPhotos = Utils.findRequiredViewAsType(source, R.id.hrv_photos, "field 'hrvPhotos'", HorizontalRecyclerView.class);
    target.layVideo = Utils.findRequiredViewAsType(source, R.id.lay_video, "field 'layVideo'", LinearLayout.class);
    target.layAudio = Utils.findRequiredViewAsType(source, R.id.lay_audio, "field 'layAudio'", LinearLayout.class);
    target.layPhotos = Utils.findRequiredViewAsType(source, R.id.lay_photos, "field 'layPhotos'", LinearLayout.class);
    target.layMoviePhotos = Utils.findRequiredViewAsType(source, R.id.lay_movie_photos, "field 'layMoviePhotos'", LinearLayout.class);
    // The like, dislike and layShit fields are declared as plain View. These lookups use the
    // untyped call, which only checks that the view exists.
    target.layLikeMovie = Utils.findRequiredView(source, R.id.lay_like_movie, "field 'layLikeMovie'");
    target.layUnlikeMovie = Utils.findRequiredView(source, R.id.lay_unlike_movie, "field 'layUnlikeMovie'");
    target.ivMovieSupport = Utils.findRequiredViewAsType(source, R.id.iv_movie_support, "field 'ivMovieSupport'", ImageView.class);
    target.ivMovieAgainst = Utils.findRequiredViewAsType(source, R.id.iv_movie_against, "field 'ivMovieAgainst'", ImageView.class);
    target.tvSupportCount = Utils.findRequiredViewAsType(source, R.id.tv_support_count, "field 'tvSupportCount'", TextView.class);
    target.tvAgainstCount = Utils.findRequiredViewAsType(source, R.id.tv_against_count, "field 'tvAgainstCount'", TextView.class);
    target.layShit = Utils.findRequiredView(source, R.id.lay_shit, "field 'layShit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieDetailAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of clearing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the holder's views, so the holder no longer counts as bound
    // while its fields are being reset.
    this.target = null;

    // Nulling every field lets the holder drop its view references. The order mirrors the
    // constructor and has no effect of its own.
    target.tvVideoCount = null;
    target.tvAudioCount = null;
    target.tvPhotoCount = null;
    target.tvMovieIntro = null;
    target.tbArrow = null;
    target.layMovieIntro = null;
    target.layMembers = null;
    target.tvMovieMemberInfo = null;
    target.layMovieMembers = null;
    target.ivMovieProduct = null;
    target.tvProductName = null;
    target.tvPromotionPrice = null;
    target.tvPrice = null;
    target.layMovieProduct = null;
    target.hrvPhotos = null;
    target.layVideo = null;
    target.layAudio = null;
    target.layPhotos = null;
    target.layMoviePhotos = null;
    target.layLikeMovie = null;
    target.layUnlikeMovie = null;
    target.ivMovieSupport = null;
    target.ivMovieAgainst = null;
    target.tvSupportCount = null;
    target.tvAgainstCount = null;
    target.layShit = null;
  }
}
