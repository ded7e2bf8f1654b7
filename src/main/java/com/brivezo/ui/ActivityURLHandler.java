/*
 * Turns a callback link from a web page into an in-app screen. handleReceivedUrl passes every link
 * to OpenURLHandler, which calls back into handleUrl only for callback links that lack a name
 * parameter. handleUrl reads plan_id, activity_id, cinema_id and movie_id from the query and opens
 * the first matching screen through ActivityCtrl. No state is kept between calls.
 */
package com.brivezo.ui;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.model.activity.Privilege;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.extras.ChooseSeatExtra;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.util.NetworkUtils;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * 网页链接点击进入APP中某个页面的处理类
 */
public class ActivityURLHandler{

	/**
	 * Shared with OpenURLHandler as KEY_OPEN_PATH2. The prefix is lower case and ends with the
	 * query mark, so it is stripped whole from the lowercased link in dispatchQueryParams.
	 */
	public static final String HTML_PRIVILEGE_CALLBACK_URL = "http://m.komovie.cn/sub/client?";
	/**
	 * Each key includes its equals sign. startsWith therefore matches only a whole key at the
	 * start of a parameter, and replace strips the key to leave just the value.
	 */
	private static final String ACTIVITY_ID_PARAM = "activity_id=";
	private static final String CINEMA_ID_PARAM = "cinema_id=";
	private static final String MOVIE_ID_PARAM = "movie_id=";
	private static final String PLAN_ID_PARAM = "plan_id=";
	private static final String TAB_PARAM = "tab=";
	private static final String PARAM_SEPARATOR = "&";

	/**
	 * 处理网页中收到的回调链接，打开应用中对应的页面
	 * 
	 * @param context 上下文
	 * @param url 回调链接
	 * @return 是否已处理
	 */
	public static boolean handleReceivedUrl(Context context, String url) {
		return OpenURLHandler.openActivity(context, url);
	}

	/**
	 * 处理链接的跳转请求
	 * 
	 * @param context 上下文
	 * @param path 链接
	 * @return 是否已处理
	 */
	static boolean handleUrl(Context context, String path) {
		boolean handled = false;
		// An empty path returns true, counted as handled, without opening anything.
		if (!TextUtils.isEmpty(path)) {
			String targetUrl = null;
			try {
				// A decoding failure is only logged; targetUrl stays null and the method returns
				// false.
				targetUrl = URLDecoder.decode(path, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (!TextUtils.isEmpty(targetUrl)) {
				// Only links with the callback prefix are claimed; any other link returns false.
				boolean isTargeted = targetUrl.startsWith(HTML_PRIVILEGE_CALLBACK_URL);
				if (isTargeted) {// 电影票活动
					handled = true;
					
					dispatchQueryParams(context, path);
				}
			}
		} else {
			handled = true;
		}
		return handled;
	}

	/**
	 * 按参数类型进行分发处理
	 * 
	 * @param context 上下文
	 * @param url 访问链接
	 */
	private static void dispatchQueryParams(Context context, String url) {
		// Lowercasing the whole link makes the keys case-insensitive, but it also lowercases the
		// id values.
		String plain = url.toLowerCase(Locale.getDefault())
				.replace(HTML_PRIVILEGE_CALLBACK_URL, "");
		String[] params = plain.split(PARAM_SEPARATOR);
		String planId = "", movieId = "", cinemaId = "", activityId = "";
		// For client?movie_id=12&cinema_id=5 the parts are movie_id=12 and cinema_id=5, giving
		// movieId 12 and cinemaId 5. A repeated key keeps its last value, and unknown keys are
		// ignored.
		for (String param : params) {
			if (param == null) {
				continue;
			}
			if (param.startsWith(PLAN_ID_PARAM)) {
				planId = param.replace(PLAN_ID_PARAM, "");
			} else if (param.startsWith(MOVIE_ID_PARAM)) {
				movieId = param.replace(MOVIE_ID_PARAM, "");
			} else if (param.startsWith(CINEMA_ID_PARAM)) {
				cinemaId = param.replace(CINEMA_ID_PARAM, "");
			} else if (param.startsWith(ACTIVITY_ID_PARAM)) {
				activityId = param.replace(ACTIVITY_ID_PARAM, "");
			}
		}

		// A plan id wins over everything, then an activity id, then a cinema or movie id. With
		// none of them nothing opens, though handleUrl still returns true.
		if (!TextUtils.isEmpty(planId)) {// 对应座位图划位模块
			// 进入座位图页面
			gotoChooseSeatByPlan(context, planId);
		} else if (!TextUtils.isEmpty(activityId)) {
			Privilege privilege = new Privilege();
			privilege.setActivityId(activityId);
			gotoActivityDetail(context, privilege);
		} else if (!TextUtils.isEmpty(cinemaId) || !TextUtils.isEmpty(movieId)) {
			gotoCinemaOrMovie(context, cinemaId, movieId);
		}
	}
	
	/**
	 * 进入座位图页面
	 * 
	 * @param context 上下文
	 * @param planId 排期标识
	 */
	private static void gotoChooseSeatByPlan(Context context, String planId) {
		ChooseSeatExtra chooseSeat = new ChooseSeatExtra();
		chooseSeat.setPlanId(planId);
		// Only the plan id is filled in; setEmpty(true) is set before the extra is sent with
		// source from_privilege.
		chooseSeat.setEmpty(true);
		
		ActivityCtrl.gotoChooseSeat(context, chooseSeat, "from_privilege");
	}

	/**
	 * 进入排期详情或电影详情
	 * 
	 * @param context 上下文
	 * @param cinemaId 影院标识
	 * @param movieId 电影标识
	 */
	private static void gotoCinemaOrMovie(Context context, String cinemaId,
			String movieId) {
		Cinema cinema = null;
		if (!TextUtils.isEmpty(cinemaId)) {// 存在影院
			cinema = new Cinema();
			cinema.setCinemaId(cinemaId);
		}
		
		Movie movie = null;
		if (!TextUtils.isEmpty(movieId)) {// 存在电影
			movie = new Movie();
			movie.setMovieId(movieId);
		}
		
		// A cinema id, alone or with a movie id, opens the plan list, possibly with a null movie.
		// A movie id alone opens movie detail. In the 12/5 example the plan list opens with both
		// preset.
		if (cinema != null) { // 有影院则进入排期详情
			gotoMoviePlanByCinema(context, movie, cinema);
		} else if (movie != null){ // movie不为空则进入电影详情
			gotoMovieDetail(context, movie);
		}
	}

	/**
	 * 进入排期详情
	 * 
	 * @param context 上下文
	 * @param movie 需要预置的电影
	 * @param cinema 需要预置的影院
	 */
	private static void gotoMoviePlanByCinema(Context context, Movie movie, Cinema cinema) {
		ActivityCtrl.gotoMoviePlan(context, movie, cinema, "");
	}

	/**
	 * 进入电影详情
	 * 
	 * @param context 上下文
	 * @param movie 需要显示的电影
	 */
	private static void gotoMovieDetail(Context context, Movie movie) {
		ActivityCtrl.gotoMovieDetail(context, movie);
	}

	/**
	 * 进入优惠详情<br>
	 * 此处的优惠只是网页活动
	 * 
	 * @param context 上下文
	 * @param privilege 需要显示的优惠
	 */
	private static void gotoActivityDetail(Context context, Privilege privilege) {
		// Activity detail checks the network first and shows a dialog instead when offline; the
		// other targets open without this check.
		if (!NetworkUtils.isAvailable(context)) {// 网络未连接
			MovieDialog.showNetworkDisabledDialog(context);
		} else {
			ActivityCtrl.gotoActivityDetail(context, privilege);
		}
	}
}
