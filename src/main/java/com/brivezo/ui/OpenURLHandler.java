/*
 * Opens the app screen named in a deep link. openActivity accepts links with the app-scheme prefix
 * or the web callback prefix. Callback links without a name parameter go to ActivityURLHandler;
 * the rest are parsed by parseUrlToBundle into a Bundle holding the resolved Activity class and up
 * to four string extras. resolveActivityClass tries the manifest, then a short-name table, then a
 * default package prefix. Login is routed through UIController, and the home screen is started
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.brivezo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.brivezo.core.UserManager;
import com.brivezo.log.Log;
import com.brivezo.ui.account.ActivityAccountBalance;
import com.brivezo.ui.account.ActivityBindedCoupon;
import com.brivezo.ui.account.ActivityLogin;
import com.brivezo.ui.account.charge.ActivityChargeAccount;
import com.brivezo.ui.account.collectCinema.ActivityCollectedCinema;
import com.brivezo.ui.account.orderDetail.ActivityOrderDetail;
import com.brivezo.ui.account.orderList.ActivityOrderManager;
import com.brivezo.ui.bonus.bonusList.ActivityRedPacket;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.purchase.ActivityPrivilegeDetail;
import com.brivezo.ui.purchase.chooseSeat.ActivityChooseSeat;
import com.brivezo.ui.purchase.cinemaInfo.ActivityCinemaDetail;
import com.brivezo.ui.purchase.movieDetail.ActivityMovieDetail;
import com.brivezo.ui.purchase.planList.ActivityMoviePlan;
import com.brivezo.ui.sns.ActivityBBSDetail;
import com.brivezo.ui.social.ActivityFriendManager;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;

/**
 * 开启Activity方式：komovie://app/page/open?name=ActivityLogin&extra1=&extra2=&extra3=&extra4=<br>
 * 开启App主页方式：komovie://app/page?name=ActivityLogin&extra1=&extra2=&extra3=&extra4=
 */
public final class OpenURLHandler {

	/**
	 * A link must start with one of these two prefixes to be claimed by openActivity.
	 */
	public static final String KEY_OPEN_PATH = "komovie://app" + "/page";
	public static final String KEY_OPEN_PATH2 = ActivityURLHandler.HTML_PRIVILEGE_CALLBACK_URL;
	
	/**
	 * Query keys whose values are copied into the Bundle as strings; a missing key is stored as
	 * null. ActivityCtrl also uses extra1 when it sends only a movie or activity id.
	 */
	public static final String KEY_URL_EXTRA_DATA1 = "extra1";
	public static final String KEY_URL_EXTRA_DATA2 = "extra2";
	public static final String KEY_URL_EXTRA_DATA3 = "extra3";
	public static final String KEY_URL_EXTRA_DATA4 = "extra4";

	public static final String EXTRA_URL_OPEN_PATH = "extra_url_open_path";
	
	private static final String TAG = "brivezo.ui.OpenURLHandler";
	
	/** 开启Activity的路径 */
	private static final String PATH_OPEN = "/open";
	/** 开启App主页的路径 */
	private static final String PATH_PAGE = "/page";
	/** Activity完整路径的缺省路径前端 */
	private static final String ACTIVITY_PACKAGE_PREFIX = "com.brivezo.ui.activity.";
	
	private static final String KEY_ACTIVITY_NAME = "name";
	/**
	 * Parallel to ACTIVITY_CLASSES: the short name at index i maps to the class at the same index,
	 * for example Login at 14 to ActivityLogin. An entry added to one array must be added to the
	 * other at the same position.
	 */
	private static final String ACTIVITY_SHORT_NAMES[] = {
		"ActivityDetail",
		"MovieDetail",
		"PlanList",
		"ChooseSeat",
		"Homepage",
		"OrderList",
		"OrderDetail",
		"AccountBalance",
		"CouponList",
		"RedEnvelope",
		"CollectedCinema",
		"CinemaDetail",
		"AccountCharge",
		"FriendManager",
		"Login",
		"ClubPostDetail",
	};
	private static final Class<?> ACTIVITY_CLASSES[] = {
		ActivityPrivilegeDetail.class,
		ActivityMovieDetail.class,
		ActivityMoviePlan.class,
		ActivityChooseSeat.class,
		ActivityHome.class,
		ActivityOrderManager.class,
		ActivityOrderDetail.class,
		ActivityAccountBalance.class,
		ActivityBindedCoupon.class,
		ActivityRedPacket.class,
		ActivityCollectedCinema.class,
		ActivityCinemaDetail.class,
		ActivityChargeAccount.class,
		ActivityFriendManager.class,
		ActivityLogin.class,
		ActivityBBSDetail.class,
	};

	/**
	 * 处理深度链接
	 * 
	 * @param context Context
	 * @param uriPath 链接的Path
	 * 
	 * @return 处理是否成功
	 */
	public static boolean openActivity(Context context, String uriPath) {
		boolean handled = false;
		if (TextUtil.isEmpty(uriPath)) {
			handled = false;
		} else {
			// A link is claimed as soon as it has either prefix, so handled is true before
			// parsing. Only a null Bundle or a ClassNotFoundException turns it back to false.
			boolean isTargeted = uriPath.startsWith(KEY_OPEN_PATH) ||
					uriPath.startsWith(KEY_OPEN_PATH2);
			if (isTargeted) {
				handled = true;
				// komovie://app/page开头，按规范，一定有/open 或者 /page
				if (uriPath.startsWith(KEY_OPEN_PATH) 
						&& !uriPath.contains(PATH_PAGE) && !uriPath.contains(PATH_OPEN)) {
					return false;
				}
				// http://m.komovie.cn/sub/client?开头，按规范，一定有name参数
				if (uriPath.startsWith(KEY_OPEN_PATH2) && !uriPath.contains(KEY_ACTIVITY_NAME + "=")) {
					// A callback link without name= is parsed by ActivityURLHandler from its query
					// ids instead.
					return ActivityURLHandler.handleUrl(context, uriPath);
				}
				try {
					Bundle extras = parseUrlToBundle(context, uriPath);
					if (extras != null) {
						// parseUrlToBundle stored the resolved class as a Serializable under the
						// name key.
						Class<?> name = (Class<?>) extras.getSerializable(KEY_ACTIVITY_NAME);
						if (name == ActivityLogin.class) {
							Object data2 = extras.get(KEY_URL_EXTRA_DATA2);
							// An extra2 value of exactly 1 on a Login link logs the current user
							// out before the login screen opens.
							if ("1".equals(data2)) {
								UserManager.logout(context);
							}
							
							UIController.gotoActivityLoginWithExtras(context, extras);
						} else {
							Intent intent = new Intent(context, name);
							// All Bundle entries reach the target screen: the class under name and
							// extra1 to extra4 as strings.
							intent.putExtras(extras);
							if (name == ActivityHome.class) {
								// CLEAR_TOP: if the home screen is already in the task, the
								// screens above it are closed rather than a second home being
								// stacked.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							}
							context.startActivity(intent);
						}
						
						handled = true;
					} else {
						handled = false;
					}
				} catch (ClassNotFoundException e) {
					// A name that resolves to no class makes the whole call return false.
					e.printStackTrace();
					
					handled = false;
				}
			}
		}
		return handled;
	}
	
	/**
	 * 将URL中的Extra数据转换为Bundle
	 * 
	 * @param context Context
	 * @param url Activity跳转链接
	 * @return Extras
	 * 
	 * @throws ClassNotFoundException 类不存在
	 */
	private static Bundle parseUrlToBundle(Context context, String url) throws ClassNotFoundException {
		Bundle extras = null;
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String path = uri.getPath();
		String data1 = uri.getQueryParameter(KEY_URL_EXTRA_DATA1);
		String data2 = uri.getQueryParameter(KEY_URL_EXTRA_DATA2);
		String data3 = uri.getQueryParameter(KEY_URL_EXTRA_DATA3);
		String data4 = uri.getQueryParameter(KEY_URL_EXTRA_DATA4);
		Class<?> name = null;
		// A path of /open resolves the name only under the default package prefix; /page and any
		// other path use the manifest and short-name lookups. For example,
		// /open?name=ActivityLogin loads com.brivezo.ui.activity.ActivityLogin.
		if (PATH_OPEN.equalsIgnoreCase(path)) {
			String queryName = uri.getQueryParameter(KEY_ACTIVITY_NAME);
			name = Class.forName(ACTIVITY_PACKAGE_PREFIX + queryName);
		} else {
			String queryName = uri.getQueryParameter(KEY_ACTIVITY_NAME);
			name = resolveActivityClass(context, queryName);
		}
		Log.i(
			TAG,
			String.format("***** scheme: %1$s, host: %2$s, path: %3$s, activity: %4$s, extra1: %5$s, extra2: %6$s, extra3: %7$s, extra4: %8$s",
				scheme, host, path, name, data1, data2, data3, data4)
		);
		// Each lookup either returns a class or throws, so name is set whenever this point is
		// reached.
		if(name != null) {
			extras = new Bundle();
			extras.putSerializable(KEY_ACTIVITY_NAME, name);
			extras.putString(KEY_URL_EXTRA_DATA1, data1);
			extras.putString(KEY_URL_EXTRA_DATA2, data2);
			extras.putString(KEY_URL_EXTRA_DATA3, data3);
			extras.putString(KEY_URL_EXTRA_DATA4, data4);
		}
		
		return extras;
	}
	
	/**
	 * 获取跳转Class
	 * 
	 * @param context Context
	 * @param name java类名称
	 * @return Class
	 * @throws ClassNotFoundException 类不存在
	 */
	private static Class<?> resolveActivityClass(Context context, String name)
			throws ClassNotFoundException {
		// An empty name skips the manifest and table lookups and goes straight to the default
		// package prefix.
		if (TextUtil.isEmpty(name)) {
			return Class.forName(ACTIVITY_PACKAGE_PREFIX + name);
		}

		// 先从配置文件查找同名类
		PackageManager pm = context.getPackageManager();
		try {
			// Manifest activities are searched first, and the match is case-sensitive on the part
			// after the last dot, so a manifest entry wins over the short-name table.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activities = pi.activities;
			if (activities != null && activities.length > 0) {
				for (ActivityInfo ai : activities) {
					if (ai.name.endsWith("." + name)) {
						return Class.forName(ai.name);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 从缺省的类中找
		for (int i = 0, size = ACTIVITY_SHORT_NAMES.length; i < size; i++) {
			// The table match ignores case, and the index bound keeps a longer name array from
			// reading past the class array.
			if (name.equalsIgnoreCase(ACTIVITY_SHORT_NAMES[i]) 
					&& i < ACTIVITY_CLASSES.length) {
				return ACTIVITY_CLASSES[i];
			}
		}
		// With no match anywhere, the default package is tried, which throws
		// ClassNotFoundException if no such class exists.
		return Class.forName(ACTIVITY_PACKAGE_PREFIX + name);
	}
	
	public static int handleTabExtra(String extra2, int indexLimit) {
		// Converts a 1-based tab number to a 0-based index and caps it at indexLimit minus 1. With
		// indexLimit 3: 2 gives 1; 5 gives 4, capped to 2; 0 stays 0.
		int index = NumberUtil.parseInt(extra2);
		if (index > 0) {
			--index;
		}
		
		if (index >= indexLimit) {
			index = indexLimit - 1;
		}
		
		return index;
	}
}
