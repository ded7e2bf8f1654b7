/*
 * Fills each annotated field of the adapter's single detail ViewHolder from the inflated detail
 * layout, and clears them all again on unbind. Each field is looked up by its resource id with a
 * required lookup, then cast to the field's declared type unless that type is plain View. The
 * description passed with each lookup names the field, so a failed lookup or cast reports which
 * binding broke. There is no superclass binder, so this bind and unbind cover the whole holder.
 */
package com.brivezo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.brivezo.android.R;

public class AdapterMovieDetail$ViewHolder$$ViewBinder<T extends AdapterMovieDetail.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs from ButterKnife.bind in the ViewHolder constructor, which createViewHolder calls once
   * per inflated detail row. If the layout lacks any of these ids, findRequiredView throws instead
   * of leaving the field null.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_video_count, "field 'tvVideoCount'");
    target.tvVideoCount = finder.castView(view, R.id.tv_video_count, "field 'tvVideoCount'");
    view = finder.findRequiredView(source, R.id.tv_audio_count, "field 'tvAudioCount'");
    target.tvAudioCount = finder.castView(view, R.id.tv_audio_count, "field 'tvAudioCount'");
    view = finder.findRequiredView(source, R.id.tv_photo_count, "field 'tvPhotoCount'");
    target.tvPhotoCount = finder.castView(view, R.id.tv_photo_count, "field 'tvPhotoCount'");
    // The intro is cast to EllipsizeTextView, the holder's declared type. The intro toggle calls
    // setMaxLineCount on it, so the layout must use that widget or this cast fails.
    view = finder.findRequiredView(source, R.id.tv_movie_intro, "field 'tvMovieIntro'");
    target.tvMovieIntro = finder.castView(view, R.id.tv_movie_intro, "field 'tvMovieIntro'");
    view = finder.findRequiredView(source, R.id.tb_arrow, "field 'tbArrow'");
    target.tbArrow = finder.castView(view, R.id.tb_arrow, "field 'tbArrow'");
    view = finder.findRequiredView(source, R.id.lay_movie_intro, "field 'layMovieIntro'");
    target.layMovieIntro = finder.castView(view, R.id.lay_movie_intro, "field 'layMovieIntro'");
    // layMembers and hrvPhotos are cast to HorizontalRecyclerView. That is the type on which
    // createViewHolder sets the member adapter and the media adapter.
    view = finder.findRequiredView(source, R.id.lay_members, "field 'layMembers'");
    target.layMembers = finder.castView(view, R.id.lay_members, "field 'layMembers'");
    view = finder.findRequiredView(source, R.id.tv_movie_member_info, "field 'tvMovieMemberInfo'");
    target.tvMovieMemberInfo = finder.castView(view, R.id.tv_movie_member_info, "field 'tvMovieMemberInfo'");
    view = finder.findRequiredView(source, R.id.lay_movie_members, "field 'layMovieMembers'");
    target.layMovieMembers = finder.castView(view, R.id.lay_movie_members, "field 'layMovieMembers'");
    view = finder.findRequiredView(source, R.id.iv_movie_product, "field 'ivMovieProduct'");
    target.ivMovieProduct = finder.castView(view, R.id.iv_movie_product, "field 'ivMovieProduct'");
    view = finder.findRequiredView(source, R.id.tv_product_name, "field 'tvProductName'");
    target.tvProductName = finder.castView(view, R.id.tv_product_name, "field 'tvProductName'");
    view = finder.findRequiredView(source, R.id.tv_promotion_price, "field 'tvPromotionPrice'");
    target.tvPromotionPrice = finder.castView(view, R.id.tv_promotion_price, "field 'tvPromotionPrice'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.lay_movie_product, "field 'layMovieProduct'");
    target.layMovieProduct = finder.castView(view, R.id.lay_movie_product, "field 'layMovieProduct'");
    view = finder.findRequiredView(source, R.id.hrv_photos, "field 'hrvPhotos'");
    target.hrvPhotos = finder.castView(view, R.id.hrv_photos, "field 'hrvPhotos'");
    view = finder.findRequiredView(source, R.id.lay_video, "field 'layVideo'");
    target.layVideo = finder.castView(view, R.id.lay_video, "field 'layVideo'");
    view = finder.findRequiredView(source, R.id.lay_audio, "field 'layAudio'");
    target.layAudio = finder.castView(view, R.id.lay_audio, "field 'layAudio'");
    view = finder.findRequiredView(source, R.id.lay_photos, "field 'layPhotos'");
    target.layPhotos = finder.castView(view, R.id.lay_photos, "field 'layPhotos'");
    view = finder.findRequiredView(source, R.id.lay_movie_photos, "field 'layMoviePhotos'");
    target.layMoviePhotos = finder.castView(view, R.id.lay_movie_photos, "field 'layMoviePhotos'");
    // The like and unlike areas are declared as plain View, so the found view is stored without a
    // cast. getView only sets click listeners on them.
    view = finder.findRequiredView(source, R.id.lay_like_movie, "field 'layLikeMovie'");
    target.layLikeMovie = view;
    view = finder.findRequiredView(source, R.id.lay_unlike_movie, "field 'layUnlikeMovie'");
    target.layUnlikeMovie = view;
    // The two icons must be ImageViews because getView swaps their drawables by like relation. The
    // count texts next to them show the like and dislike totals.
    view = finder.findRequiredView(source, R.id.iv_movie_support, "field 'ivMovieSupport'");
    target.ivMovieSupport = finder.castView(view, R.id.iv_movie_support, "field 'ivMovieSupport'");
    view = finder.findRequiredView(source, R.id.iv_movie_against, "field 'ivMovieAgainst'");
    target.ivMovieAgainst = finder.castView(view, R.id.iv_movie_against, "field 'ivMovieAgainst'");
    view = finder.findRequiredView(source, R.id.tv_support_count, "field 'tvSupportCount'");
    target.tvSupportCount = finder.castView(view, R.id.tv_support_count, "field 'tvSupportCount'");
    view = finder.findRequiredView(source, R.id.tv_against_count, "field 'tvAgainstCount'");
    target.tvAgainstCount = finder.castView(view, R.id.tv_against_count, "field 'tvAgainstCount'");
    // tvShitCount shows the hot-article total in brackets. bindArticleLists sets it even when that
    // section is hidden.
    view = finder.findRequiredView(source, R.id.tv_shit_count, "field 'tvShitCount'");
    target.tvShitCount = finder.castView(view, R.id.tv_shit_count, "field 'tvShitCount'");
    view = finder.findRequiredView(source, R.id.lay_shit_content, "field 'layShitContent'");
    target.layShitContent = finder.castView(view, R.id.lay_shit_content, "field 'layShitContent'");
    view = finder.findRequiredView(source, R.id.lay_elite_content, "field 'layEliteContent'");
    target.layEliteContent = finder.castView(view, R.id.lay_elite_content, "field 'layEliteContent'");
    // layShit, layBbs, layEliteBBS, layPlate and divider are plain View fields taken as found. The
    // adapter only toggles their visibility, and for layPlate also sets its click listener.
    view = finder.findRequiredView(source, R.id.lay_shit, "field 'layShit'");
    target.layShit = view;
    view = finder.findRequiredView(source, R.id.lay_bbs, "field 'layBbs'");
    target.layBbs = view;
    view = finder.findRequiredView(source, R.id.lay_elite_bbs, "field 'layEliteBBS'");
    target.layEliteBBS = view;
    // shitMore and bbsMore are cast to TextView. createViewHolder registers the adapter as their
    // click listener, and onClick tells them apart by these same ids.
    view = finder.findRequiredView(source, R.id.shit_more, "field 'shitMore'");
    target.shitMore = finder.castView(view, R.id.shit_more, "field 'shitMore'");
    view = finder.findRequiredView(source, R.id.bbs_more, "field 'bbsMore'");
    target.bbsMore = finder.castView(view, R.id.bbs_more, "field 'bbsMore'");
    view = finder.findRequiredView(source, R.id.lay_plate, "field 'layPlate'");
    target.layPlate = view;
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    // The plate logo, name and count are filled by bindPlate only when a plate is set. Otherwise
    // their container is hidden.
    view = finder.findRequiredView(source, R.id.iv_plate_logo, "field 'ivPlateLogo'");
    target.ivPlateLogo = finder.castView(view, R.id.iv_plate_logo, "field 'ivPlateLogo'");
    view = finder.findRequiredView(source, R.id.tv_plate_name, "field 'tvPlateName'");
    target.tvPlateName = finder.castView(view, R.id.tv_plate_name, "field 'tvPlateName'");
    view = finder.findRequiredView(source, R.id.tv_plate_count, "field 'tvPlateCount'");
    target.tvPlateCount = finder.castView(view, R.id.tv_plate_count, "field 'tvPlateCount'");
  }

  /**
   * Clears every reference that bind set, in the same order, so the holder no longer keeps the
   * row's views. Reading any field after this gives null.
   */
  @Override public void unbind(T target) {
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
    target.tvShitCount = null;
    target.layShitContent = null;
    target.layEliteContent = null;
    target.layShit = null;
    target.layBbs = null;
    target.layEliteBBS = null;
    target.shitMore = null;
    target.bbsMore = null;
    target.layPlate = null;
    target.divider = null;
    target.ivPlateLogo = null;
    target.tvPlateName = null;
    target.tvPlateCount = null;
  }
}
