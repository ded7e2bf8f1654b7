/*
 * Static navigation helpers: each method builds an explicit Intent for one screen, attaches its
 * arguments as extras under string keys, and starts it from the given Context. No state is kept
 * and nothing is returned. The extra keys and their value types are the only contract with the
 * target screens, so a key or type changed here must also change wherever that screen reads it.
 * Several overloads accept older root-package models (Movie, Cinema, Privilege, ExtraData) and
 * convert them into the newer extras before delegating to the main overload. ActivityURLHandler
 * reaches the purchase screens through these same methods.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivezo.app.VideoPlayerActivity;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.lib.social.ShareData;
import com.brivezo.lib.social.ShareUtils;
import com.brivezo.model.activity.Privilege;
import com.brivezo.model.app.AuthCode;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.CreateArticle;
import com.brivezo.model.bbs.Plate;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.datemovie.Datemovie;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.data.ExtraData;
import com.brivezo.model.data.OAuthData;
import com.brivezo.model.extras.ChooseSeatExtra;
import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.MovieList;
import com.brivezo.model.UserShareImprove;
import com.brivezo.model.News;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.model.user.UserBind;
import com.brivezo.model.user.UserDetail;
import com.brivezo.ui.account.collectWant.ActivityCollectedMovieWant;
import com.brivezo.ui.account.collectWatched.ActivityCollectedMovieWatched;
import com.brivezo.ui.account.orderDetail.ActivityOrderDetail;
import com.brivezo.ui.account.setting.ActivitySettingAccount;
import com.brivezo.ui.activity.ActivityBBSList;
import com.brivezo.ui.activity.ActivityBrivezoCollect;
import com.brivezo.ui.activity.ActivityBuyCoupon;
import com.brivezo.ui.activity.ActivityChargeVipAccount;
import com.brivezo.ui.activity.ActivityChooseSeatWebView;
import com.brivezo.ui.activity.ActivityCommentDetail;
import com.brivezo.ui.activity.ActivityDatemovieDetail;
import com.brivezo.ui.activity.ActivityFans;
import com.brivezo.ui.activity.ActivityKotaRegister;
import com.brivezo.ui.activity.ActivityDatemovieOrganize;
import com.brivezo.ui.activity.ActivityFindPassword;
import com.brivezo.ui.activity.ActivityGroupExchange;
import com.brivezo.ui.activity.ActivityMovieByClassify;
import com.brivezo.ui.activity.ActivityCinemasByMovie;
import com.brivezo.ui.activity.ActivityMovieContent;
import com.brivezo.ui.activity.ActivityMoviePlans;
import com.brivezo.ui.activity.ActivityMovieLibrary;
import com.brivezo.ui.activity.ActivityMyBBSList;
import com.brivezo.ui.activity.ActivityVoiceComment;
import com.brivezo.ui.activity.ActivityNewsDetail;
import com.brivezo.ui.activity.ActivityPrivilegeRegulation;
import com.brivezo.ui.activity.ActivityRegister;
import com.brivezo.ui.activity.ActivityRobTicket;
import com.brivezo.ui.activity.ActivitySendComment;
import com.brivezo.ui.activity.ActivityUnbindAccount;
import com.brivezo.ui.activity.ActivityUserHomepager;
import com.brivezo.ui.activity.ActivityVipPayOrder;
import com.brivezo.ui.activity.ActivityWebViewHandler;
import com.brivezo.ui.activity.ActivityWebsitePay;
import com.brivezo.ui.common.ActivityWebView;
import com.brivezo.ui.launcher.ActivityAuthCode;
import com.brivezo.ui.movieData.gallery.PhotoGalleryActivity;
import com.brivezo.ui.movieData.song.MovieSongActivity;
import com.brivezo.ui.movieData.starDetail.StarDetailActivity;
import com.brivezo.ui.movieData.starList.StarListActivity;
import com.brivezo.ui.movieData.trailer.MovieTrailerActivity;
import com.brivezo.ui.purchase.ActivityCinemaLocation;
import com.brivezo.ui.purchase.ActivityCinemaSearch;
import com.brivezo.ui.purchase.ActivityPayOrderFail;
import com.brivezo.ui.purchase.ActivityPayOrderFinish;
import com.brivezo.ui.purchase.ActivityPayOrderSuccess;
import com.brivezo.ui.purchase.ActivityPrivilegeDetail;
import com.brivezo.ui.purchase.chooseSeat.ActivityChooseSeat;
import com.brivezo.ui.purchase.cinemaInfo.ActivityCinemaDetail;
import com.brivezo.ui.purchase.cinemaList.ActivityCinemaByMovie;
import com.brivezo.ui.purchase.movieComment.ActivityMovieComment;
import com.brivezo.ui.purchase.movieDetail.ActivityMovieDetail;
import com.brivezo.ui.purchase.payOrder.ActivityPayOrder;
import com.brivezo.ui.purchase.planList.ActivityMoviePlan;
import com.brivezo.ui.setting.ActivitySettings;
import com.brivezo.ui.sns.ActivityBBSDetail;
import com.brivezo.ui.sns.ActivitySubscribeDetail;
import com.brivezo.ui.social.ActivityAddFriend;
import com.brivezo.ui.social.ActivityAddFriendContacts;

import java.util.ArrayList;

/**
 * 所有Activity的入口
 */
public final class ActivityCtrl {

    /*============================= 基本 =============================*/
    public static void gotoActivitySimple(Context context, Class<? extends Activity> cls){
        // Starts a screen that needs no arguments; the register, find-password, settings and
        // contacts-friend helpers below all end here.
        context.startActivity(new Intent(context, cls));
    }
    public static void gotoActivityDetail(Context context, Privilege mActivity) {
        // The whole Privilege object is sent under extra_privilege. ActivityURLHandler opens
        // activity detail through this overload, whereas the root-model gotoActivityDetail further
        // down sends only an id under extra1.
        Intent intent = new Intent(context, ActivityPrivilegeDetail.class);
        intent.putExtra("extra_privilege", mActivity);
        context.startActivity(intent);
    }

    public static void gotoMovieStarList(Context context, Movie movie) {
        Intent intent = new Intent(context, StarListActivity.class);
        // StarListActivity receives the whole Movie under extra_movie, the key most movie screens
        // in this class use.
        intent.putExtra("extra_movie", movie);
        context.startActivity(intent);
    }

    public static void gotoSettingAccount(Activity activity, String type) {
        // Takes an Activity rather than a Context; the type string is passed through unchanged
        // under extra_setting_type.
        Intent intent = new Intent(activity, ActivitySettingAccount.class);
        intent.putExtra("extra_setting_type", type);
        activity.startActivity(intent);
    }

    public static void gotoWebView(Context context, String title, String url) {
        // The generic web screen gets only title and URL. The three-argument form leaves
        // extra_default_title out entirely rather than sending false.
        Intent intent = new Intent(context, ActivityWebView.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }

    public static void gotoWebView(Context context, String title, String url, boolean needDefaultTitle) {
        // Same extras as the three-argument form plus the boolean extra_default_title.
        Intent intent = new Intent(context, ActivityWebView.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_default_title", needDefaultTitle);
        context.startActivity(intent);
    }

    public static void gotoWebViewHandler(Context context, String title, String url) {
        // Uses the same extra_title and extra_url keys as gotoWebView but targets
        // ActivityWebViewHandler.
        Intent intent = new Intent(context, ActivityWebViewHandler.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }

    /** 网页选座(旧版本排期页): 打开影院网站的选座页 */
    public static void gotoChooseSeatWebView(Context context, String title, String url) {
        // Same title and URL keys again, but aimed at ActivityChooseSeatWebView.
        Intent intent = new Intent(context, ActivityChooseSeatWebView.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }

    public static void gotoPayOrder(Context context, PayOrderExtra extra, String source) {
        // PayOrderExtra goes under extra_order and the caller's source tag under
        // extra_source_activity. The source may be null, which is what the ExtraData overload of
        // gotoPayOrder passes.
        Intent intent = new Intent(context, ActivityPayOrder.class);
        intent.putExtra("extra_order", extra);
        intent.putExtra("extra_source_activity", source);
        context.startActivity(intent);
    }

    public static void gotoCinemaDetail(Context context, Cinema cinema){
        // This opens ActivityCinemaLocation, not ActivityCinemaDetail; the latter is reached
        // through gotoCinemaBuyable. The root-model overload further down converts its cinema and
        // lands here.
        Intent intent = new Intent(context, ActivityCinemaLocation.class);
        intent.putExtra("extra_cinema", cinema);
        context.startActivity(intent);
    }

    public static void gotoCinemaSearch(Context context, ArrayList<Cinema> cinemas){
        Intent intent = new Intent(context, ActivityCinemaSearch.class);
        // putParcelableArrayListExtra accepts only a list of Parcelable items, so Cinema must stay
        // Parcelable. The list goes under extra_cinema, the same key the single-cinema helpers use
        // for one Cinema.
        intent.putParcelableArrayListExtra("extra_cinema", cinemas);
        context.startActivity(intent);
    }

    public static void gotoChooseSeat(Context context, ChooseSeatExtra extra, String source) {
        // Main seat-selection entry. ActivityURLHandler and the ExtraData overload below both
        // build a ChooseSeatExtra and call this with their own source tag, for example
        // from_privilege.
        Intent intent = new Intent(context, ActivityChooseSeat.class);
        intent.putExtra("extra_choose_seat", extra);
        intent.putExtra("extra_source_activity", source);
        context.startActivity(intent);
    }

    public static void gotoMovieDetail(Context context, Movie movie) {
        // Sends the whole Movie object; compare the root-model overload, which sends only the id
        // under extra1.
        Intent intent = new Intent(context, ActivityMovieDetail.class);
        intent.putExtra("extra_movie", movie);
        context.startActivity(intent);
    }

    /** 影片详情; publishState(上映状态)由详情页按影片自行判断 */
    public static void gotoMovieDetail(Context context, Movie movie, int publishState) {
        // publishState is not forwarded, so this call produces exactly the same Intent as the
        // two-argument form.
        gotoMovieDetail(context, movie);
    }

    public static void gotoCinemaByMovie(Context context, Movie movie) {
        // ActivityCinemaByMovie here and ActivityCinemasByMovie below are separate screens whose
        // names differ by one letter; both receive the movie under extra_movie.
        Intent intent = new Intent(context, ActivityCinemaByMovie.class);
        intent.putExtra("extra_movie", movie);
        context.startActivity(intent);
    }

    /** 上映影片的影院列表(旧版本) */
    public static void gotoCinemasByMovie(Context context, Movie movie) {
        // Targets the plural-named screen, not ActivityCinemaByMovie.
        Intent intent = new Intent(context, ActivityCinemasByMovie.class);
        intent.putExtra("extra_movie", movie);
        context.startActivity(intent);
    }

    public static void gotoWatchedMovies(Context context, UserDetail user) {
        // Watched list for the given user. gotoLikedMovies uses the same extra_user_detail key for
        // the want list.
        Intent intent = new Intent(context, ActivityCollectedMovieWatched.class);
        intent.putExtra("extra_user_detail", user);
        context.startActivity(intent);
    }

    public static void gotoTrailerPlayer(Context context, String videoUrl) {
        // Only the video URL string is passed; the player receives no Movie object.
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("extra_video_url", videoUrl);
        context.startActivity(intent);
    }

    public static void gotoStarDetail(Context context, MovieMember member) {
        Intent intent = new Intent(context, StarDetailActivity.class);
        intent.putExtra("extra_movie_member", member);
        context.startActivity(intent);
    }

    public static void gotoLikedMovies(Context context, UserDetail user) {
        Intent intent = new Intent(context, ActivityCollectedMovieWant.class);
        intent.putExtra("extra_user_detail", user);
        context.startActivity(intent);
    }

    public static void gotoAddFriend(Context context, String userContact, OAuthData oauthData) {
        // The OAuthData overload calls this with the platform name as userContact, so
        // extra_platform normally holds a platform name.
        Intent intent = new Intent(context, ActivityAddFriend.class);
        intent.putExtra("extra_platform", userContact);
        intent.putExtra("extra_oauth_data", oauthData);
        context.startActivity(intent);
    }

    public static void gotoAddFriend(Context context, OAuthData oauthData) {
        // oauthData must not be null because its platform name is read before any check. Only the
        // exact, case-sensitive name Contacts goes to ActivityAddFriendContacts, which gets no
        // extras, and the method then returns.
        if ("Contacts".equals(oauthData.getPlatformName())) {// 通讯录好友有自己的页面
            gotoActivitySimple(context, ActivityAddFriendContacts.class);
            return;
        }
        // Every other platform goes to ActivityAddFriend with the name sent twice: once as
        // extra_platform and once inside the OAuthData.
        gotoAddFriend(context, oauthData.getPlatformName(), oauthData);
    }

    public static void gotoUnbindAccount(Context context, UserBind userBind) {
        Intent intent = new Intent(context, ActivityUnbindAccount.class);
        // A UserBind, not an OAuthData, is stored under extra_oauth_data. gotoAuthCode stores an
        // AuthCode under the same key, so the value type depends on the target screen.
        intent.putExtra("extra_oauth_data", userBind);
        context.startActivity(intent);
    }

    public static void gotoMovieGallery(Context context, Movie movie) {
        Intent intent = new Intent(context, PhotoGalleryActivity.class);
        intent.putExtra("extra_movie", movie);
        // Shares PhotoGalleryActivity with gotoCinemaGallery. The two Intents differ in which
        // object is sent (extra_movie here, extra_cinema there) and in extra_photo_type, movie or
        // cinema.
        intent.putExtra("extra_photo_type", "movie");
        context.startActivity(intent);
    }

    public static void gotoCinemaGallery(Context context, Cinema cinema){
        Intent intent = new Intent(context, PhotoGalleryActivity.class);
        intent.putExtra("extra_cinema", cinema);
        intent.putExtra("extra_photo_type", "cinema");
        context.startActivity(intent);
    }

    public static void gotoCinemaBuyable(Context context, Cinema cinema, boolean favor) {
        // The caller's current favourite flag travels under extra_favor_status beside the cinema.
        Intent intent = new Intent(context, ActivityCinemaDetail.class);
        intent.putExtra("extra_cinema", cinema);
        intent.putExtra("extra_favor_status", favor);
        context.startActivity(intent);
    }

    public static void gotoMoviePlan(Context context, Movie movie, Cinema cinema, String source) {
        // Both gotoMoviePlan overloads target ActivityMoviePlan; this one omits extra_plan_time.
        // ActivityURLHandler calls it with an empty source and a movie that may be null when a
        // link carries only a cinema id.
        Intent intent = new Intent(context, ActivityMoviePlan.class);
        intent.putExtra("extra_movie", movie);
        intent.putExtra("extra_cinema", cinema);
        intent.putExtra("extra_source_activity", source);
        context.startActivity(intent);
    }

    public static void gotoMoviePlan(Context context, Movie movie, Cinema cinema, String planTime, String source) {
        // Same as the four-argument form plus planTime under extra_plan_time.
        Intent intent = new Intent(context, ActivityMoviePlan.class);
        intent.putExtra("extra_movie", movie);
        intent.putExtra("extra_cinema", cinema);
        intent.putExtra("extra_plan_time", planTime);
        intent.putExtra("extra_source_activity", source);
        context.startActivity(intent);
    }

    /** 影片在某影院的排期(旧版本) */
    public static void gotoMoviePlans(Context context, Movie movie, Cinema cinema) {
        // ActivityMoviePlans, with a plural name, is a different screen from ActivityMoviePlan and
        // receives no source tag.
        Intent intent = new Intent(context, ActivityMoviePlans.class);
        intent.putExtra("extra_movie", movie);
        intent.putExtra("extra_cinema", cinema);
        context.startActivity(intent);
    }

    public static void gotoOrderDetail(Context context, TicketOrder order) {
        // TicketOrder goes under extra_order. The Order/OrderType overload below does not come
        // here; it goes through UIController instead.
        Intent intent = new Intent(context, ActivityOrderDetail.class);
        intent.putExtra("extra_order", order);
        context.startActivity(intent);
    }

    public static void gotoPayOrderSuccess(Context context, TicketOrder order){
        Intent intent = new Intent(context, ActivityPayOrderSuccess.class);
        intent.putExtra("extra_order", order);
        context.startActivity(intent);
    }

    public static void gotoPayOrderFinish(Context context, TicketOrder order, String payWay){
        Intent intent = new Intent(context, ActivityPayOrderFinish.class);
        intent.putExtra("extra_order", order);
        // The payWay argument is stored under extra_source_activity, the key other helpers use for
        // the source-screen tag.
        intent.putExtra("extra_source_activity", payWay);
        context.startActivity(intent);
    }

    public static void gotoPayOrderFail(Context context){
        // The failure screen gets no extras, so this Intent carries no order information.
        Intent intent = new Intent(context, ActivityPayOrderFail.class);
        context.startActivity(intent);
    }

    public static void gotoMovieComment(Context context, Movie movie) {
        Intent intent = new Intent(context, ActivityMovieComment.class);
        intent.putExtra("extra_movie", movie);
        context.startActivity(intent);
    }

    public static void gotoMovieSongs(Context context, Movie movie) {
        Intent intent = new Intent(context, MovieSongActivity.class);
        intent.putExtra("extra_movie", movie);
        context.startActivity(intent);
    }

    public static void gotoAuthCode(Context context, AuthCode authCode) {
        Intent intent = new Intent(context, ActivityAuthCode.class);
        // AuthCode is stored under extra_oauth_data, the same key gotoUnbindAccount uses for a
        // UserBind.
        intent.putExtra("extra_oauth_data", authCode);
        context.startActivity(intent);
    }

    public static void gotoActivitySendComment(Context context, CreateArticle article) {
        Intent intent = new Intent(context, ActivitySendComment.class);
        // extra_data is a shared key whose type depends on the method. It holds a CreateArticle
        // here, and elsewhere in this class a BbsArticle, AuthorSubscribe, Movie, ExtraData or an
        // int relationship.
        intent.putExtra("extra_data", article);
        context.startActivity(intent);
    }

    public static void gotoBBSDetail(Context context, BbsArticle article) {
        // The bury point is sent before the branch, so it is recorded whichever screen opens. The
        // article must not be null because its URL is read next.
        BuryPoint.sendPoint(context, "comment-details", null, null);
        // An article with a non-empty URL is shown as a web page instead of the native detail
        // screen.
        if (TextUtils.isEmpty(article.getUrl())) {
            Intent intent = new Intent(context, ActivityBBSDetail.class);
            intent.putExtra("extra_data", article); // 设置属性

            // From an Activity, the detail screen is started for a result with request code 4004,
            // and that code reaches the Activity's onActivityResult when the screen closes. Any
            // other Context cannot receive a result, so a plain start is used.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 4004);
            } else {
                context.startActivity(intent);
            }
        } else {
            // The web page gets an empty title. This is the three-argument gotoWebView, so no
            // default-title flag is sent.
            gotoWebView(context, "", article.getUrl());
        }
    }

    public static void gotoSubscribeDetail(Context context, AuthorSubscribe subscribe) {
        Intent intent = new Intent(context, ActivitySubscribeDetail.class);
        // AuthorSubscribe also rides under the shared extra_data key.
        intent.putExtra("extra_data", subscribe); // 设置属性
        context.startActivity(intent);
    }

    public static void gotoMovieTrailers(Context context, Movie movie) {
        Intent intent = new Intent(context, MovieTrailerActivity.class);
        // MovieTrailerActivity takes the Movie under extra_data, not extra_movie as most movie
        // screens here do.
        intent.putExtra("extra_data", movie);
        context.startActivity(intent);
    }

    /** 一条语音点评(旧版本个人主页的动态) */
    public static void gotoActivityVoiceComment(Context context, UserShareImprove userShare) {
        Intent intent = new Intent(context, ActivityVoiceComment.class);
        // Uses the key constant declared on ActivityVoiceComment rather than a literal, so the key
        // always matches that class's own name for it.
        intent.putExtra(ActivityVoiceComment.EXTRA_USER_SHARE_IMPROVE, userShare);
        context.startActivity(intent);
    }

    /** 影片的一项内容(演职人员等), contentType见MovieContentType */
    public static void gotoMovieContent(Context context, Movie movie, String contentType) {
        Intent intent = new Intent(context, ActivityMovieContent.class);
        intent.putExtra(ActivityMovieContent.EXTRA_MOVIE, movie);
        intent.putExtra(ActivityMovieContent.EXTRA_CONTENT_TYPE, contentType);
        context.startActivity(intent);
    }

    /** 影片的吐槽列表: type为帖子类型(逗号分隔), plate为版块(可为空) */
    public static void gotoBBSList(Context context, Movie movie, String type, Plate plate) {
        Intent intent = new Intent(context, ActivityBBSList.class);
        // Sends the Movie under extra_data, the comma-separated type under extra_type, and the
        // Plate under extra_tab_index despite that key's name; plate may be null.
        intent.putExtra("extra_data", movie);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_tab_index", plate);
        context.startActivity(intent);
    }

    /** 影院的吐槽列表 */
    public static void gotoBBSList(Context context, Cinema cinema) {
        Intent intent = new Intent(context, ActivityBBSList.class);
        // The cinema overload sends only extra_cinema and leaves extra_data, extra_type and
        // extra_tab_index unset. Which of these extras are present is all that separates the two
        // forms.
        intent.putExtra("extra_cinema", cinema);
        context.startActivity(intent);
    }

    /** 片单中的影片 */
    public static void gotoMovieByClassify(Context context, MovieList movieList) {
        Intent intent = new Intent(context, ActivityMovieByClassify.class);
        // ActivityMovieByClassify also serves search. This form sends a movie list and no search
        // flag.
        intent.putExtra("extra_movie_list", movieList);
        context.startActivity(intent);
    }

    /** 我的片影圈列表: type 0 发表, 1 回复, 2 收藏 */
    public static void gotoMyBBSList(Context context, int type) {
        Intent intent = new Intent(context, ActivityMyBBSList.class);
        // type is sent as an int (0, 1 or 2 per the Javadoc); no range check is done here.
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }

    /** 搜索影片 */
    public static void gotoMovieSearch(Context context) {
        Intent intent = new Intent(context, ActivityMovieByClassify.class);
        // Same screen as gotoMovieByClassify, but with EXTRA_FOR_SEARCH true and no
        // extra_movie_list.
        intent.putExtra(ActivityMovieByClassify.EXTRA_FOR_SEARCH, true);
        context.startActivity(intent);
    }

    /** 影片详情(older lists hold the root model's movie): the detail page loads it by its id */
    public static void gotoMovieDetail(Context context, com.brivezo.model.Movie movie, int publishState) {
        Intent intent = new Intent(context, ActivityMovieDetail.class);
        // Only the movie id goes under extra1, the key OpenURLHandler uses for a deep link's first
        // value. A MovieDetail link and this call therefore hand the screen its id under the same
        // key. publishState is not sent.
        intent.putExtra("extra1", movie.getMovieId());
        context.startActivity(intent);
    }

    /** 评论详情: 评论及其回复 */
    public static void gotoCommentDetail(Context context, Comment comment) {
        Intent intent = new Intent(context, ActivityCommentDetail.class);
        intent.putExtra("extra_comment", comment);
        context.startActivity(intent);
    }

    /** 片单推荐: 收藏推荐的影片 */
    public static void gotoBrivezoCollect(Context context) {
        context.startActivity(new Intent(context, ActivityBrivezoCollect.class));
    }

    /** 用户主页(older screens): 用户的动态、影评与关注 */
    public static void gotoOtherHomepager(Context context, UserDetail userDetail) {
        Intent intent = new Intent(context, ActivityUserHomepager.class);
        // Without a relationship argument extra_data is absent. The three-argument form stores the
        // relationship there as an int.
        intent.putExtra("extra_user_detail", userDetail);
        context.startActivity(intent);
    }

    /** 用户主页, relationship 为从好友列表看到的关系(见 HomepagerHeaderLayout.setRelationship) */
    public static void gotoOtherHomepager(Context context, UserDetail userDetail, int relationship) {
        Intent intent = new Intent(context, ActivityUserHomepager.class);
        intent.putExtra("extra_user_detail", userDetail);
        // The relationship int shares the extra_data key that other screens use for objects.
        intent.putExtra("extra_data", relationship);
        context.startActivity(intent);
    }

    /** 某用户关注的人(relationship {@link ActivityFans#RELATIONSHIP_FRIEND})或粉丝 */
    public static void gotoFriends(Context context, int relationship, String userId) {
        Intent intent = new Intent(context, ActivityFans.class);
        // Both keys come from ActivityFans constants; relationship selects between the followed
        // list and the fans list.
        intent.putExtra(ActivityFans.EXTRA_RELATIIONSHIP, relationship);
        intent.putExtra(ActivityFans.EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    /** 完善约电影的账户信息(older screens) */
    public static void gotoKotaRegister(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityKotaRegister.class));
    }

    /** 约电影详情(older screens): 一部影片的约电影列表 */
    public static void gotoDatemovieDetail(Context context, Datemovie datemovie) {
        Intent intent = new Intent(context, ActivityDatemovieDetail.class);
        intent.putExtra("extra_datemovie", datemovie);
        context.startActivity(intent);
    }

    /** 发起约电影(older screens), movie 为预选的影片 */
    public static void gotoDatemovieOrganize(Context context, Movie movie) {
        Intent intent = new Intent(context, ActivityDatemovieOrganize.class);
        intent.putExtra("extra_movie", movie);
        context.startActivity(intent);
    }

    /** 影片库(older screens) */
    public static void gotoMovieLibrary(Context context) {
        context.startActivity(new Intent(context, ActivityMovieLibrary.class));
    }

    /** 旧的分享窗口选好平台后：直接分享到该平台（ShareSDK） */
    public static void gotoShareInfoActivity(Context context, String platform, ShareData shareData) {
        // Starts no activity. It shares straight to the chosen platform through ShareUtils, with
        // null as the last argument.
        ShareUtils.share(context, platform, shareData, null);
    }

    /** 充值会员卡 */
    public static void gotoChargeVip(Context context) {
        context.startActivity(new Intent(context, ActivityChargeVipAccount.class));
    }

    /** 网页支付: extra_data 带支付链接、订单号和订单类型 */
    public static void gotoWebsitPay(Context context, ExtraData data) {
        Intent intent = new Intent(context, ActivityWebsitePay.class);
        intent.putExtra("extra_data", data);
        context.startActivity(intent);
    }

    /** 会员卡支付订单; fromAccount: 从账户页面来, 删除订单后回到首页的个人页 */
    public static void gotoVipPayOrder(Context context, ExtraData data, OrderType orderType, boolean fromAccount) {
        Intent intent = new Intent(context, ActivityVipPayOrder.class);
        // orderType and fromAccount travel as extra_order_type and extra_from_account beside the
        // ExtraData.
        intent.putExtra("extra_data", data);
        intent.putExtra("extra_order_type", orderType);
        intent.putExtra("extra_from_account", fromAccount);
        context.startActivity(intent);
    }

    /** 活动规则 */
    public static void gotoPrivilegeRegulation(Context context, com.brivezo.model.Privilege privilege) {
        Intent intent = new Intent(context, ActivityPrivilegeRegulation.class);
        // Takes the root-model Privilege, not the model.activity Privilege used by
        // gotoActivityDetail at the top of the class.
        intent.putExtra("extra_privilege", privilege);
        context.startActivity(intent);
    }

    /** 购买兑换券(older plans pages): the plan's cinema and the coupon on sale, at the VIP price or not */
    public static void gotoBuyCoupon(Context context, MoviePlan plan, Coupon coupon, boolean isVip) {
        Intent intent = new Intent(context, ActivityBuyCoupon.class);
        // isVip goes under the constant ActivityBuyCoupon.EXTRA_IS_VIP, while plan and coupon use
        // literal keys.
        intent.putExtra("extra_plan", plan);
        intent.putExtra("extra_coupon", coupon);
        intent.putExtra(ActivityBuyCoupon.EXTRA_IS_VIP, isVip);
        context.startActivity(intent);
    }

    /** 支付订单(older coupon pages): the main pay page, with the order the old pages describe in ExtraData */
    public static void gotoPayOrder(Context context, ExtraData data, OrderType orderType, boolean fromAccount) {
        // Converts the older ExtraData into a PayOrderExtra by copying only order id, money, unit
        // price (from getOrderPrice), count, cinema id and cinema name. orderType and fromAccount
        // are not used, and source is null, so this route gives the pay page no source tag.
        PayOrderExtra extra = new PayOrderExtra();
        extra.setOrderId(data.getOrderId());
        extra.setOrderMoney(data.getOrderMoney());
        extra.setUnitPrice(data.getOrderPrice());
        extra.setCount(data.getCount());
        extra.setCinemaId(data.getCinemaId());
        extra.setCinemaName(data.getCinemaName());
        gotoPayOrder(context, extra, null);
    }

    /** 资讯详情(older activity tab) */
    public static void gotoNewsDetail(Context context, News news) {
        Intent intent = new Intent(context, ActivityNewsDetail.class);
        intent.putExtra("extra_news", news);
        context.startActivity(intent);
    }

    /** 团购兑换(older activity tab): a web page with its title */
    public static void gotoGroupExchange(Context context, String title, String url) {
        Intent intent = new Intent(context, ActivityGroupExchange.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }

    /** 抢票活动(older activity tab) */
    public static void gotoRobTicket(Context context, com.brivezo.model.Privilege privilege) {
        Intent intent = new Intent(context, ActivityRobTicket.class);
        intent.putExtra("extra_privilege", privilege);
        context.startActivity(intent);
    }

    /** 活动详情(older activity tab, whose privileges are the root model's): the page loads it by its id */
    public static void gotoActivityDetail(Context context, com.brivezo.model.Privilege privilege) {
        Intent intent = new Intent(context, ActivityPrivilegeDetail.class);
        // Only the activity id is sent, under extra1, the same key a deep link uses.
        // gotoActivityDetail(Privilege) at the top instead sends the whole object under
        // extra_privilege.
        intent.putExtra("extra1", privilege.getActivityId());
        context.startActivity(intent);
    }

    /** 订单详情(older pages that hold only the order id and its type) */
    public static void gotoOrderDetail(Context context, Order order, OrderType orderType) {
        // Builds an ExtraData holding only the order id, with its other fields at their defaults.
        // UIController bundles it with the order type and opens the detail screen.
        com.brivezo.model.data.ExtraData data = new com.brivezo.model.data.ExtraData();
        data.setOrderId(order.getOrderId());
        UIController.gotoOrderDetail(context, UIController.generateBundleOrderDetail(orderType, data));
    }

    /** 选座(older privilege pages, which describe the showtime in ExtraData) */
    public static void gotoChooseSeat(Context context, ExtraData data, String source, boolean fromKota) {
        // Maps ExtraData names onto ChooseSeatExtra: featureTime becomes planTime and filmName
        // becomes movieName. Plan id, hall name, cinema id and name, and activity id copy across
        // unchanged. fromKota is not forwarded.
        ChooseSeatExtra extra = new ChooseSeatExtra();
        extra.setPlanId(data.getPlanId());
        extra.setPlanTime(data.getFeatureTime());
        extra.setHallName(data.getHallName());
        extra.setMovieName(data.getFilmName());
        extra.setCinemaId(data.getCinemaId());
        extra.setCinemaName(data.getCinemaName());
        extra.setActivityId(data.getActivityId());
        gotoChooseSeat(context, extra, source);
    }

    /** 影院位置(older order pages, whose cinema is the root model's) */
    public static void gotoCinemaDetail(Context context, com.brivezo.model.Cinema old) {
        // Builds a new-model Cinema from the root-model one. It copies id, name and address, and
        // puts the GCJ latitude and longitude into the plain latitude and longitude fields, then
        // delegates to the location screen.
        Cinema cinema = new Cinema();
        cinema.setCinemaId(old.getCinemaId());
        cinema.setCinemaName(old.getCinemaName());
        cinema.setCinemaAddress(old.getCinemaAddress());
        cinema.setLatitude(old.getLatitudeGcj());
        cinema.setLongitude(old.getLongitudeGcj());
        gotoCinemaDetail(context, cinema);
    }

    /** 注册、找回密码、设置(the old order tab's login form and title bar) */
    public static void gotoRegister(Context context) {
        // Register, find-password and settings take no arguments, so each starts through
        // gotoActivitySimple.
        gotoActivitySimple(context, ActivityRegister.class);
    }

    public static void gotoFindPassword(Context context) {
        gotoActivitySimple(context, ActivityFindPassword.class);
    }

    public static void gotoSettings(Context context) {
        gotoActivitySimple(context, ActivitySettings.class);
    }
}
