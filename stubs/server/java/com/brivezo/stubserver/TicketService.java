/*
 * Stand-in for the ticket service: answers each call the app makes (net/query/*Query) in the
 * envelope that net/MovieRequest parses (top-level status, error, payload under the key the query
 * names). Data comes from stubs/server/data.json; sessions, orders, seat locks, balances, coupons,
 * red packets, favourites, follows, comments and posts are kept in memory for the run.
 */
package com.brivezo.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class TicketService {

	static final int OK = 0;
	static final int FAIL = 1;
	/** an older unpaid order blocks a new one (read with the "unpaid" key) */
	static final int UNPAID = 2;
	static final int LOGIN_EXPIRED = -99;
	static final int AUTH_CODE = -89;

	static final long MINUTE = 60 * 1000L;
	static final long DAY = 24 * 60 * MINUTE;
	static final long PAY_WINDOW = 15 * MINUTE;
	static final long SESSION_TTL = 30 * DAY;
	static final long SMS_TTL = 10 * MINUTE;
	static final int MAX_SEATS = 4;

	private final JSONObject data;
	private final long today;
	private final Random random = new Random();
	private String baseUrl = "";

	// data, indexed
	private final Map<String, JSONObject> movies = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> cinemas = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> halls = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> stars = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> plans = new LinkedHashMap<String, JSONObject>();

	// state of the run
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> logins = new HashMap<String, String>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Long> sessionTimes = new HashMap<String, Long>();
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	private final List<String> smsLog = new ArrayList<String>();
	private final Map<String, Integer> loginFailures = new HashMap<String, Integer>();
	private final Map<String, String[]> captchas = new HashMap<String, String[]>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> shopOrders = new HashMap<String, JSONObject>();
	private final Map<String, Map<String, String>> seatLocks = new HashMap<String, Map<String, String>>();
	private final Map<String, JSONObject> coupons = new LinkedHashMap<String, JSONObject>();
	/** Songs recommended to friends (older songs page): from, to, movieId, songId, time. */
	private final List<JSONObject> songShares = new ArrayList<JSONObject>();
	private final Map<String, List<JSONObject>> redPackets = new HashMap<String, List<JSONObject>>();
	private final Map<String, Set<String>> favCinemas = new HashMap<String, Set<String>>();
	private final Map<String, Map<String, Long>> wanted = new HashMap<String, Map<String, Long>>();
	private final Map<String, Map<String, JSONObject>> watched = new HashMap<String, Map<String, JSONObject>>();
	private final Map<String, Map<String, Integer>> movieRelations = new HashMap<String, Map<String, Integer>>();
	private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	/** users registered for each privilege activity */
	private final Map<String, Set<String>> activityRegistrations = new HashMap<String, Set<String>>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final Map<Integer, JSONObject> articles = new LinkedHashMap<Integer, JSONObject>();
	/** dating shares (约电影) by kotaId, each with its requests (by user) and likes */
	private final Map<String, JSONObject> datemovies = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> reports = new ArrayList<JSONObject>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final Map<String, String> pushSubscriptions = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, JSONObject> attaches = new HashMap<String, JSONObject>();
	private final List<String> statistics = new ArrayList<String>();
	private int logUploads;
	private int nextId = 1000;
	private long nextOrderId = 16121500001L;

	TicketService(File dataFile) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		today = cal.getTimeInMillis();
		load();
	}

	void setBaseUrl(String url) {
		this.baseUrl = url;
	}

	synchronized String lastSmsCode(String mobile) {
		String[] code = smsCodes.get(mobile);
		return code == null ? null : code[0];
	}

	/** The captcha code behind a code key (what the captcha picture shows). */
	synchronized String captchaCode(String codeKey) {
		String[] c = captchas.get(codeKey);
		return c == null ? null : c[0];
	}

	/** Whether a device subscribed to push with this token. */
	synchronized boolean pushSubscribed(String deviceToken) {
		return pushSubscriptions.containsValue(deviceToken);
	}

	/** The statistics events reported so far, by name. */
	synchronized List<String> statisticEvents() {
		return new ArrayList<String>(statistics);
	}

	private void load() {
		for (JSONObject m : objects(data, "movies")) movies.put(m.getString("movieId"), m);
		for (JSONObject s : objects(data, "stars")) stars.put(s.getString("starId"), s);
		for (JSONObject c : objects(data, "cinemas")) {
			cinemas.put(c.getString("cinemaId"), c);
			for (JSONObject h : objects(c, "halls")) {
				h.put("cinemaId", c.getString("cinemaId"));
				halls.put(h.getString("hallId"), h);
			}
		}
		int planNo = 3000;
		for (JSONObject s : objects(data, "schedules")) {
			for (Object day : s.getJSONArray("days")) {
				for (Object time : s.getJSONArray("times")) {
					String[] hm = time.toString().split(":");
					long t = today + ((Integer) day) * DAY + Integer.parseInt(hm[0]) * 60 * MINUTE + Integer.parseInt(hm[1]) * MINUTE;
					JSONObject p = new JSONObject(true);
					p.putAll(s);
					p.remove("days");
					p.remove("times");
					p.put("planId", String.valueOf(++planNo));
					p.put("time", t);
					plans.put(p.getString("planId"), p);
				}
			}
		}
		for (JSONObject u : objects(data, "users")) {
			JSONObject user = new JSONObject(true);
			user.putAll(u);
			user.put("balance", 0);
			user.put("general", 0);
			user.put("created", today - 100 * DAY);
			users.put(u.getString("userId"), user);
			if (u.getString("mobile") != null) logins.put("26:" + u.getString("mobile"), u.getString("userId"));
		}
		for (JSONObject f : objects(data, "follows")) follows(f.getString("userId")).add(f.getString("friendId"));
		for (JSONObject cm : objects(data, "comments")) {
			// a user's earlier comments (target type 1 movie, 2 cinema), oldest first as newComment adds them
			JSONObject comment = new JSONObject(true);
			comment.putAll(cm);
			comment.remove("days");
			JSONObject u = users.get(cm.getString("userId"));
			comment.put("userName", u.getString("nickName"));
			comment.put("userAvatar", u.getString("headImg"));
			String target = cm.getString("targetId");
			comment.put("targetName", "1".equals(cm.getString("targetType")) ? movies.get(target).getString("movieName") : cinemas.get(target).getString("cinemaName"));
			comment.put("commentType", "1");
			comment.put("time", System.currentTimeMillis() + cm.getIntValue("days") * DAY);
			comment.put("createTimeDisplay", -cm.getIntValue("days") + "天前");
			comment.put("relation", 0);
			comments.add(comment);
		}
		for (JSONObject f : objects(data, "collections")) collect(f.getString("userId"), f.getString("movieIds"));
		for (JSONObject dm : objects(data, "datemovies")) {
			// the share's showtime is the plan of that hall and movie at day + time
			String[] hm = dm.getString("time").split(":");
			long t = today + dm.getIntValue("day") * DAY + Integer.parseInt(hm[0]) * 60 * MINUTE + Integer.parseInt(hm[1]) * MINUTE;
			JSONObject share = newDatemovie(dm.getString("kotaId"), dm.getString("userId"), dm.getString("movieId"),
					cinema(dm.getString("cinemaId")).getString("cityId"), "1", dm.getString("content"));
			for (JSONObject p : plans.values()) {
				if (p.getString("hallId").equals(dm.getString("hallId")) && p.getString("movieId").equals(dm.getString("movieId")) && p.getLongValue("time") == t) {
					share.put("planId", p.getString("planId"));
				}
			}
			share.put("seats", dm.getString("seats"));
			share.put("created", System.currentTimeMillis() + dm.getIntValue("days") * DAY);
			for (JSONObject r : objects(dm, "requests")) share.getJSONObject("requests").put(r.getString("userId"), datemovieRequest(r.getString("userId"), "1", r.getString("content")));
		}
		for (JSONObject c : objects(data, "coupons")) {
			JSONObject coupon = new JSONObject(true);
			coupon.putAll(c);
			coupon.put("expire", today + c.getIntValue("days") * DAY + DAY - 1000);
			coupons.put(c.getString("couponId"), coupon);
		}
		for (JSONObject a : objects(data, "articles")) {
			JSONObject article = new JSONObject(true);
			article.putAll(a);
			article.put("time", System.currentTimeMillis() + a.getIntValue("days") * DAY);
			article.put("upBy", new LinkedHashSet<Object>(a.getJSONArray("upBy")));
			article.put("favBy", new LinkedHashSet<Object>());
			List<JSONObject> replies = new ArrayList<JSONObject>();
			for (JSONObject r : objects(a, "replies")) {
				JSONObject reply = new JSONObject(true);
				reply.put("commentId", ++nextId);
				reply.put("authorId", r.getString("authorId"));
				reply.put("content", r.getString("content"));
				reply.put("time", System.currentTimeMillis() + r.getIntValue("days") * DAY);
				reply.put("upBy", new LinkedHashSet<Object>());
				replies.add(reply);
			}
			article.put("replies", replies);
			articles.put(a.getInteger("articleId"), article);
		}
	}

	// ------------------------------------------------------------------ dispatch

	synchronized Reply handle(ApiServer.Call c) {
		String p = c.path;
		if (p.startsWith("/img/")) {
			return Reply.png(Images.placeholder(p));
		}
		if (p.equals("/captcha")) {
			String code = captchaCode(c.get("key"));
			return code == null ? Reply.text(404, "no captcha") : Reply.png(Images.digits(code));
		}
		if (p.equals("/movie/qr")) {
			JSONObject o = orders.get(c.get("order_id"));
			return o == null || o.getString("ticketNo") == null ? Reply.text(404, "no ticket") : Reply.png(Images.qr(o.getString("ticketNo") + o.getString("verifyCode")));
		}
		if (p.startsWith("/files/")) {
			byte[] f = files.get(p.substring(7));
			return f == null ? Reply.text(404, "no file") : new Reply(200, "application/octet-stream", f);
		}
		if (p.startsWith("/page/")) return page(p);
		if (p.startsWith("/v2/")) return SceneService.answer(c, data.getJSONObject("scene"));
		try {
			checkSign(c);
			JSONObject out = route(c);
			if (out == null) {
				return Reply.text(404, "no such call: " + p + " " + c.get("action"));
			}
			return Reply.json(out, baseUrl);
		} catch (Fail f) {
			JSONObject out = new JSONObject(true);
			out.put("status", f.status);
			out.put("error", f.getMessage());
			if (f.extra != null) out.putAll(f.extra);
			return Reply.json(out, baseUrl);
		}
	}

	/** This server's web pages: a post (its title, text and pictures), an order's pay page (the order and its amount); any other shows its path. */
	private Reply page(String p) {
		String body = "<h3>" + p + "</h3>";
		if (p.startsWith("/page/article/")) {
			JSONObject a = articles.get(parseInt(p.substring(14), -1));
			if (a == null || a.getBooleanValue("deleted")) return Reply.text(404, "帖子不存在或已删除");
			body = "<h3>" + a.getString("title") + "</h3><div>" + a.getString("content") + "</div>";
			for (Object images : articleJson(a, null).getJSONArray("images")) {
				if (((JSONObject) images).getIntValue("type") != 1) continue;
				for (Object f : ((JSONObject) images).getJSONArray("files")) body += "<img src=\"" + f + "\">";
			}
		} else if (p.startsWith("/page/pay/")) {
			String id = p.substring(10);
			JSONObject o = orders.containsKey(id) ? orders.get(id) : shopOrders.get(id);
			if (o == null) return Reply.text(404, "订单不存在");
			body = "<h3>订单" + id + "</h3><p>支付金额：" + money(o.getBigDecimal("money")).toPlainString() + "元</p>";
		}
		return new Reply(200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** The app signs every request (MovieRequest / CinephileRequest.onUrlRequestStarted): enc = md5(urlEncode(values by sorted key + secret)). */
	private void checkSign(ApiServer.Call c) {
		String enc = c.get("enc");
		List<String> keys = new ArrayList<String>();
		for (String[] kv : c.pairs) {
			if (!"enc".equals(kv[0])) keys.add(kv[0]);
		}
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) sb.append(c.get(k));
		sb.append(c.path.startsWith("/invite/") ? "CINEPHILE_SIGN_KEY" : "MOVIE_SIGN_KEY");
		String joined = sb.toString();
		if (enc == null || c.get("time_stamp") == null
				|| !(enc.equals(md5(urlEncode(joined, true))) || enc.equals(md5(urlEncode(joined, false))))) {
			throw new Fail(FAIL, "签名错误");
		}
	}

	private JSONObject route(ApiServer.Call c) {
		String p = c.path;
		if (p.equals("/movie/service") || p.equals("/data/service")) {
			return action(c, String.valueOf(c.get("action")));
		}
		String name = p.substring(p.lastIndexOf('/') + 1).replace(".chtml", "");
		if (p.startsWith("/kota/ajax/") || p.startsWith("/ajax/")) return ajax(c, name);
		if (p.startsWith("/sns/")) return sns(c, p.substring(5));
		if (p.startsWith("/data/media/")) return media(c, p.substring(12));
		if (p.startsWith("/movie/receiveredenvelop/")) return redPacket(c, name);
		switch (p) {
			case "/user/user/query": return userQuery(c);
			case "/user/user/update": return userUpdate(c);
			case "/data/movie/relation/save": return relationSave(c);
			case "/data/movie/relation/query": return relationQuery(c);
			case "/invite/comment/getcomments": return movieComments(c);
			case "/access-web/access/data/report": statistics.add(c.get("inf")); return ok();
			default: return null;
		}
	}

	private JSONObject action(ApiServer.Call c, String action) {
		switch (action) {
			case "splash_Query": return ok().fluentPut("splashes", splashes());
			// Uploaded log files are only counted in logUploads, and their bytes are not kept,
			// whereas a real log upload would store them.
			case "app_Log": if (!c.files.isEmpty()) logUploads++; return ok();
			case "app_Menue": return ok().fluentPut("menues", menus(c.get("type")));
			case "banner_Query": return banners(c);
			case "city_query": return ok().fluentPut("cities", cities());
			case "movie_Query": return movieQuery(c);
			case "goods_Query": return ok().fluentPut("goodsRecommends", filter(objects(data, "goods"), "movieId", c.get("movie_id")));
			case "activity_Query": return activity(c);
			case "activity_Cinema": return activityCinemas(c);
			case "activity_Plan": return activityPlans(c);
			// a privilege's coupons (activity_id), or the coupons a cinema sells (cinema_id)
			case "activity_Coupon": return c.get("activity_id") != null ? activityCoupons(c) : saleCoupons(c);
			case "activity_Register": return activityRegister(c);
			case "activity_Promotion": return ok().fluentPut("promotions", promotions(c.get("cinema_id"), c.get("movie_id")));
			case "cinema_Selfquery": return cinemaQuery(c);
			case "cinema_Firebird": return ok().fluentPut("cinemaFeatures", cinema(c.get("cinema_id")).getJSONArray("features"));
			case "media_Query": return "10".equals(c.get("media_type")) ? moviePhotos(c)
					: ok().fluentPut("galleries", galleryUrls("cinema", c.get("target_id"), cinema(c.get("target_id")).getIntValue("galleries")));
			case "plan_Date": return planDates(c);
			case "plan_Query": return planQuery(c);
			case "seat_Hall": return seatHall(c);
			case "seat_Query": return seatQuery(c);
			case "order_Add": return c.get("plan_id") != null ? addTicketOrder(c) : addChargeOrder(c);
			case "order_Query": return orderQuery(c);
			case "order_Delete": return orderDelete(c);
			case "order_Confirm": return orderConfirm(c);
			case "order_Promotion": return orderPromotion(c);
			case "order_Integral": return orderIntegral(c);
			case "order_Resend": return orderResend(c);
			case "order_Remind": return orderRemind(c);
			case "user_Mobile": return ok().fluentPut("mobile", user(uid(c)).getString("mobile"));
			case "money_Query": return ok().fluentPut("moneys", data.getJSONArray("moneys"));
			case "pay_Query": return payQuery(c);
			case "pay_Add": return payAdd(c);
			case "coupon_Query": return couponQuery(c);
			case "coupon_Binding": return couponBind(c);
			case "coupon_Check": return couponCheck(c);
			case "feedback_Add": return feedback(c);
			case "push_Subscribe": return pushSubscribe(c);
			case "user_Query": return ok().fluentPut("user", userJson(user(uid(c)), true));
			case "user_Edit": return userEdit(c);
			case "user_Reset": return userReset(c);
			case "user_BindQuery": return ok().fluentPut("bind", bindJson(uid(c)));
			case "user_Bind": return userBind(c);
			case "user_Unbind": return userUnbind(c);
			case "comment_Order": return commentOrders(c);
			case "validcode_Query": return validcode(c);
			case "authcode_Check": return authcodeCheck(c);
			case "authcode_Reset": return authcodeReset(c);
			case "media_Convert": {
				List<JSONObject> trailers = objects(data.getJSONObject("media").getJSONObject(movie(c.get("movie_id")).getString("movieId")), "trailers");
				return ok().fluentPut("trailer", trailers.isEmpty() ? null : trailers.get(0));
			}
			case "movie_Members": return ok().fluentPut("members", members(movie(c.get("movie_id"))));
			case "dialogue_Query": return dialogues(c);
			case "movie_similar": return similarMovies(c);
			case "song_Query": return ok().fluentPut("songs", songs(movie(required(c, "movie_id"))));
			case "product_Query": return products(c);
			case "star_Query": return ok().fluentPut("star", star(c.get("star_id")));
			case "star_Movies": return starMovies(c);
			case "app_Query": return ok().fluentPut("apps", data.getJSONArray("apps"));
			case "movieList_Query": return movieLists();
			case "movieList_Items": return movieListItems(c);
			case "movie_Search": return movieSearch(c);
			case "user_Config": return ok().fluentPut("config", new JSONObject(true).fluentPut("alipass", user(uid(c)).getBooleanValue("alipass")));
			case "user_ConfigEdit": user(uid(c)).put("alipass", "1".equals(c.get("alipass"))); return ok();
			case "comment_Delete": return deleteComment(c);
			default: return null;
		}
	}

	private JSONObject ajax(ApiServer.Call c, String name) {
		switch (name) {
			case "user_login": return login(c);
			case "userRegister": return register(c);
			case "exit_user": return exitUser(c);
			case "update_position": return updatePosition(c);
			case "query_message_count": return messageCount(c);
			case "queryUserLastOrderMovie": return lastOrderMovie(c);
			case "query_user_detail": return ok().fluentPut("user", userDetail(user(required(c, "user_id")), optUid(c)));
			case "add_movie_score": return addWatched(c);
			case "remove_favorite_movie": return removeWatched(c);
			case "add_favorite_movie": collect(uid(c), required(c, "movieIds")); return ok();
			case "look_forward_movie": return setWanted(c, true);
			case "remove_forward_movie": return setWanted(c, false);
			case "look_forward_status": return ok().fluentPut("tag", wanted(uid(c)).containsKey(c.get("film_id")) ? 1 : 0);
			case "query_collect_by_uid": return collections(c, true);
			case "query_like_film_list": return collections(c, false);
			case "query_collect_count_by_filmid": return ok().fluentPut("count", wantCount(c.get("film_id")));
			case "add_favorite_cinema": cinema(c.get("cinema_id")); favCinemas(uid(c)).add(c.get("cinema_id")); return ok();
			case "removie_favorite_cinema": favCinemas(uid(c)).remove(c.get("cinema_id")); return ok();
			case "query_favorite_cinema": return favoriteCinemas(c);
			case "comment_add": return addComment(c);
			case "query_comment": return queryComments(c);
			case "import_friend_by_mobile": return contactFriends(c);
			case "import_friend_by_sina": return sinaFriends(c);
			case "import_friend_by_tencent": return tencentFriends(c);
			case "add_friend": return follow(c, true);
			case "remove_friend": return follow(c, false);
			case "pull_friend": uid(c); return ok();
			case "query_friend_isexist": return ok().fluentPut("tag", follows(uid(c)).contains(c.get("friend_id")) ? 1 : 0);
			case "query_favorites": return friends(c, true);
			case "query_followers": return friends(c, false);
			case "queryVideos": return panoramaVideos(c);
			case "share_song_to_friends": return shareSong(c);
			case "qry_favorite_movie_status": return ok().fluentPut("favStatus", watched(required(c, "userId")).containsKey(c.get("movieId")) ? 1 : 0);
			case "querySmallUsers": return smallUsers(c);
			case "queryCenter": return feeds(required(c, "user_id"), c);
			case "queryFriendCenter": return feeds(user(required(c, "friend_id")).getString("userId"), c);
			case "queryActiveMovies": return activeMovies(c);
			case "queryActiveUsers": return activeUsers(c);
			case "queryShareUsers":
			case "query_share_list": return shareList(c, name.equals("queryShareUsers"));
			case "queryDateMovies": return dateMovies(c);
			case "inviteMovie": return organizeDatemovie(c);
			case "user_ask_woman": return askToJoin(c);
			case "queryKotaInvite": return kotaInvites(c);
			case "update_share_status": return respondToRequest(c);
			case "queryInviteMovies": return datemovieMessages(c);
			case "add_like": return addLike(c);
			default: return null;
		}
	}

	// ------------------------------------------------------------------ accounts

	private JSONObject validcode(ApiServer.Call c) {
		String mobile = required(c, "mobile");
		if (!mobile.matches("1\\d{10}")) throw new Fail(FAIL, "手机号码格式不正确");
		String[] last = smsCodes.get(mobile);
		if (last != null && System.currentTimeMillis() - Long.parseLong(last[1]) < MINUTE) {
			throw new Fail(FAIL, "验证码发送过于频繁，请稍后再试");
		}
		int size = Math.max(4, Math.min(8, parseInt(c.get("size"), 4)));
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < size; i++) code.append(random.nextInt(10));
		smsCodes.put(mobile, new String[]{code.toString(), String.valueOf(System.currentTimeMillis())});
		String line = "[SMS] to " + mobile + " (" + ("2".equals(c.get("validation_type")) ? "voice" : "sms") + "): 验证码 " + code;
		// Unlike a real SMS or voice gateway, this sends nothing to the phone: the code is only
		// added to smsLog and printed, and ApiServer.lastSmsCode hands it to tests.
		smsLog.add(line);
		System.out.println("stand-in ticket service " + line);
		return ok();
	}

	private JSONObject login(ApiServer.Call c) {
		String name = required(c, "user_name");
		String password = c.get("password");
		int site = parseInt(c.get("site"), 0);
		String loginKey = site + ":" + name;
		Integer failures = loginFailures.get(loginKey);
		if (failures != null && failures >= 3) {
			throw captcha(loginKey, "user_login");
		}
		String userId;
		if (site == 26) {
			String[] code = smsCodes.get(name);
			if (code == null || password == null || !code[0].equals(password)
					|| System.currentTimeMillis() - Long.parseLong(code[1]) > SMS_TTL) {
				loginFailures.put(loginKey, failures == null ? 1 : failures + 1);
				throw new Fail(FAIL, "验证码错误或已过期");
			}
			smsCodes.remove(name);
			userId = logins.get(loginKey);
			if (userId == null) userId = newUser(loginKey, name, site);
		} else if (site == 1) {
			userId = logins.get(loginKey);
			if (userId == null || password == null || !password.equals(users.get(userId).getString("password"))) {
				loginFailures.put(loginKey, failures == null ? 1 : failures + 1);
				throw new Fail(FAIL, "用户名或密码错误");
			}
		} else {
			// OAuth sites: the platform's own sign-in is a stand-in too; its uid names the account
			if (password == null || password.isEmpty()) throw new Fail(FAIL, "授权失败");
			// The non-empty password that passed the check above is taken as the platform's proof
			// of sign-in, and the platform is never asked whether it is valid.
			userId = logins.get(loginKey);
			if (userId == null) userId = newUser(loginKey, null, site);
		}
		loginFailures.remove(loginKey);
		String session = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		sessions.put(session, userId);
		sessionTimes.put(session, System.currentTimeMillis());
		JSONObject user = users.get(userId);
		user.put("site", site);
		return ok().fluentPut("user", userJson(user, true).fluentPut("lastSession", session));
	}

	private String newUser(String loginKey, String mobile, int site) {
		String userId = String.valueOf(++nextId);
		JSONObject user = new JSONObject(true);
		user.put("userId", userId);
		user.put("nickName", "影迷" + userId);
		user.put("mobile", mobile);
		user.put("site", site);
		user.put("headImg", "/img/avatar/" + userId + ".png");
		JSONObject nu = data.getJSONObject("newUser");
		user.put("balance", nu.getBigDecimal("balance"));
		user.put("general", nu.getBigDecimal("general"));
		user.put("created", System.currentTimeMillis());
		users.put(userId, user);
		logins.put(loginKey, userId);
		List<JSONObject> packets = new ArrayList<JSONObject>();
		for (JSONObject r : objects(nu, "redPackets")) {
			JSONObject packet = new JSONObject(true);
			packet.put("redRemainAmount", r.getBigDecimal("redRemainAmount"));
			packet.put("sourceTypeStr", r.getString("sourceTypeStr"));
			packet.put("note", r.getString("note"));
			packet.put("redUtimeStart", time(System.currentTimeMillis()));
			packet.put("redUtimeEnd", time(today + r.getIntValue("days") * DAY));
			packet.put("status", "可用");
			packets.add(packet);
		}
		redPackets.put(userId, packets);
		return userId;
	}

	private Fail captcha(String loginKey, String action) {
		Fail f = new Fail(AUTH_CODE, "请输入图形验证码");
		f.extra = new JSONObject(true);
		f.extra.put("code", newCaptcha(loginKey, action));
		f.extra.put("action", action);
		return f;
	}

	private JSONObject newCaptcha(String loginKey, String action) {
		String key = Long.toHexString(random.nextLong());
		String code = String.valueOf(1000 + random.nextInt(9000));
		captchas.put(key, new String[]{code, loginKey, action});
		// The answer is printed beside its key, and captchaCode hands it to tests, so a run can
		// pass the captcha without reading the picture, whereas a real captcha service never
		// discloses its answer.
		System.out.println("stand-in ticket service [captcha] " + key + ": " + code);
		JSONObject j = new JSONObject(true);
		j.put("codeKey", key);
		j.put("codeUrl", "/captcha?key=" + key);
		return j;
	}

	private JSONObject authcodeCheck(ApiServer.Call c) {
		String[] cap = captchas.get(required(c, "code_key"));
		if (cap == null || !cap[0].equals(c.get("valid_code"))) throw new Fail(FAIL, "图形验证码错误");
		captchas.remove(c.get("code_key"));
		// a code from authcode_Reset names no login: solving it lets the logins that wait for a captcha through
		if (cap[1] == null) loginFailures.clear();
		else loginFailures.remove(cap[1]);
		return ok();
	}

	private JSONObject authcodeReset(ApiServer.Call c) {
		return ok().fluentPut("code", newCaptcha(null, "user_login"));
	}

	private JSONObject exitUser(ApiServer.Call c) {
		String s = session(c);
		if (s != null) {
			sessions.remove(s);
			sessionTimes.remove(s);
		}
		return ok();
	}

	private JSONObject updatePosition(ApiServer.Call c) {
		JSONObject user = user(uid(c));
		if (c.get("entity.latitude") != null) {
			user.put("latitude", c.get("entity.latitude"));
			user.put("longitude", c.get("entity.longitude"));
		}
		return ok();
	}

	private JSONObject messageCount(ApiServer.Call c) {
		String uid = c.get("user_id") != null ? c.get("user_id") : uid(c);
		int available = 0;
		for (JSONObject coupon : coupons.values()) {
			if (uid.equals(coupon.getString("owner")) && couponUsable(coupon)) available++;
		}
		int toComment = 0;
		for (JSONObject o : orders.values()) {
			if (uid.equals(o.getString("userId")) && "4".equals(status(o)) && !o.getBooleanValue("commented")) toComment++;
		}
		int articleCount = 0;
		for (JSONObject a : articles.values()) if (uid.equals(a.getString("authorId"))) articleCount++;
		return ok().fluentPut("availableCouponCount", available).fluentPut("count", toComment).fluentPut("articleCount", articleCount);
	}

	private JSONObject lastOrderMovie(ApiServer.Call c) {
		String uid = required(c, "user_id");
		JSONObject last = null;
		for (JSONObject o : orders.values()) {
			if (uid.equals(o.getString("userId")) && o.getString("planId") != null && "4".equals(status(o))) last = o;
		}
		JSONObject out = ok();
		if (last != null) out.put("url", "/img/poster/" + plans.get(last.getString("planId")).getString("movieId") + ".png");
		return out;
	}

	private JSONObject userQuery(ApiServer.Call c) {
		String uid = required(c, "user_id");
		return ok().fluentPut("result", userJson(user(uid), uid.equals(optUid(c))));
	}

	private JSONObject userUpdate(ApiServer.Call c) {
		String uid = uid(c);
		JSONObject user = user(uid);
		String[][] fields = {{"age", "age"}, {"city_id", "cityId"}, {"city_name", "cityName"}, {"year", "BYear"},
				{"month", "month"}, {"day", "day"}, {"height", "height"}, {"hobby", "hobby"},
				{"hobby_movie_type", "hobbyMovieType"}, {"job", "job"}, {"nick_name", "nickName"}, {"sex", "sex"},
				{"signature", "signature"}, {"often_cinema", "oftenCinema"}, {"weight", "weight"},
				{"latitude", "latitude"}, {"longitude", "longitude"}};
		for (String[] f : fields) {
			if (c.get(f[0]) != null) user.put(f[1], c.get(f[0]));
		}
		byte[] head = c.files.get("head_img");
		if (head != null) {
			if (head.length == 0) throw new Fail(FAIL, "头像上传失败");
			String name = "head_" + uid + "_" + (++nextId);
			files.put(name, head);
			user.put("headImg", "/files/" + name);
		}
		return ok().fluentPut("result", userJson(user, true));
	}

	/** Changes the signed-in user's password (MD5 as the app sends it); a user who has none yet sets one. */
	private JSONObject userEdit(ApiServer.Call c) {
		String uid = uid(c);
		JSONObject user = user(uid);
		String current = user.getString("password");
		if (current != null && !current.equals(c.get("old_password"))) throw new Fail(FAIL, "原密码错误");
		user.put("password", required(c, "new_password"));
		if (user.getString("mobile") != null) logins.put("1:" + user.getString("mobile"), uid);
		return ok();
	}

	/** Takes the SMS code last sent to a mobile; a wrong or stale code fails. */
	private void takeSmsCode(String mobile, String code) {
		String[] sent = smsCodes.get(mobile);
		if (sent == null || code == null || !sent[0].equals(code)
				|| System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_TTL) {
			throw new Fail(FAIL, "验证码错误或已过期");
		}
		smsCodes.remove(mobile);
	}

	/** The user behind a mobile: its password account (site 1), else its SMS-code account (site 26). */
	private String mobileUser(String mobile) {
		String userId = logins.get("1:" + mobile);
		return userId != null ? userId : logins.get("26:" + mobile);
	}

	/** The older register form (userRegister): mobile, password (MD5), SMS code and nickname; it then signs in by password. */
	private JSONObject register(ApiServer.Call c) {
		String mobile = required(c, "user_name");
		if (logins.containsKey("1:" + mobile)) throw new Fail(FAIL, "该手机号已注册");
		String password = required(c, "password");
		takeSmsCode(mobile, c.get("valid_code"));
		String userId = mobileUser(mobile);
		if (userId == null) userId = newUser("1:" + mobile, mobile, 1);
		logins.put("1:" + mobile, userId);
		JSONObject user = users.get(userId);
		user.put("password", password);
		if (c.get("nick_name") != null) user.put("nickName", c.get("nick_name"));
		return ok().fluentPut("user", userDetail(user, userId));
	}

	/** A new password (MD5) for the account of a mobile, with the SMS code sent to it. */
	private JSONObject userReset(ApiServer.Call c) {
		String mobile = required(c, "mobile");
		String userId = mobileUser(mobile);
		if (userId == null) throw new Fail(FAIL, "该手机号未注册");
		String password = required(c, "new_password");
		takeSmsCode(mobile, c.get("valid_code"));
		users.get(userId).put("password", password);
		logins.put("1:" + mobile, userId);
		return ok();
	}

	/** The ways a user signs in, from the logins: the mobile (sites 1 and 26), WeChat (12), QQ (4) and Sina Weibo (2). */
	private JSONObject bindJson(String uid) {
		JSONObject j = new JSONObject(true);
		for (Map.Entry<String, String> e : logins.entrySet()) {
			if (!uid.equals(e.getValue())) continue;
			String[] key = e.getKey().split(":", 2);
			String field = "1".equals(key[0]) || "26".equals(key[0]) ? "mobile" : "12".equals(key[0]) ? "weixin"
					: "4".equals(key[0]) ? "qq" : "2".equals(key[0]) ? "sinaweibo" : null;
			if (field != null && key[1] != null && !key[1].equals("null")) j.put(field, key[1]);
		}
		return j;
	}

	/** Binds a mobile (bind_type 1, with its SMS code and a password) or a platform account (with its token) to the user. */
	private JSONObject userBind(ApiServer.Call c) {
		String uid = uid(c);
		int type = parseInt(required(c, "bind_type"), 0);
		String account = required(c, "account");
		if (bindJson(uid).containsKey(type == 1 ? "mobile" : type == 12 ? "weixin" : type == 4 ? "qq" : "sinaweibo")) {
			throw new Fail(FAIL, "已绑定该类型的帐号");
		}
		if (type == 1) {
			String other = mobileUser(account);
			if (other != null && !other.equals(uid)) throw new Fail(FAIL, "该手机号已绑定其他帐号");
			String password = required(c, "password");
			takeSmsCode(account, c.get("valid_code"));
			JSONObject user = user(uid);
			user.put("mobile", account);
			user.put("password", password);
		} else {
			// Any non-empty token is accepted as proof of the platform account, and the platform
			// itself is never asked.
			if (c.get("token") == null || c.get("token").isEmpty()) throw new Fail(FAIL, "授权失败");
			String other = logins.get(type + ":" + account);
			if (other != null && !other.equals(uid)) throw new Fail(FAIL, "该帐号已绑定其他用户");
		}
		logins.put(type + ":" + account, uid);
		return ok();
	}

	/** Unbinds a way of signing in; the last one stays, and a mobile needs the account's password. */
	private JSONObject userUnbind(ApiServer.Call c) {
		String uid = uid(c);
		int type = parseInt(required(c, "bind_type"), 0);
		if (bindJson(uid).size() <= 1) throw new Fail(FAIL, "不能解除唯一的绑定方式");
		JSONObject user = user(uid);
		if (type == 1 && (c.get("password") == null || !c.get("password").equals(user.getString("password")))) {
			throw new Fail(FAIL, "密码错误");
		}
		for (java.util.Iterator<Map.Entry<String, String>> it = logins.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, String> e = it.next();
			String site = e.getKey().split(":", 2)[0];
			if (uid.equals(e.getValue()) && (site.equals(String.valueOf(type)) || (type == 1 && site.equals("26")))) it.remove();
		}
		if (type == 1) {
			user.remove("mobile");
			user.remove("password");
		}
		return ok();
	}

	private JSONObject userJson(JSONObject u, boolean own) {
		JSONObject j = new JSONObject(true);
		j.put("userId", u.getString("userId"));
		j.put("userName", own ? u.getString("mobile") : null);
		j.put("nickName", u.getString("nickName"));
		j.put("nickname", u.getString("nickName"));
		j.put("headImg", u.getString("headImg"));
		j.put("imgHead", u.getString("headImg"));
		j.put("site", u.getIntValue("site"));
		if (own) {
			// two accounts: "balance" the member account (account_type 1; the main version's only balance, what orders are paid from), "general" the old version's general one
			j.put("vipAccount", money(u.getBigDecimal("balance")));
			j.put("balance", money(u.getBigDecimal("general")));
			j.put("vip", u.getBooleanValue("vip"));
			j.put("mobile", u.getString("mobile"));
			// the chat server's password: md5 of the key it shares with this service and the user id (stubs/java/com/hyphenate/chat/EMClient)
			j.put("huanxinPassword", md5("brivezo-chat:" + u.getString("userId")));
			JSONObject mark = new JSONObject(true);
			mark.put("mobile", u.getString("mobile"));
			mark.put("realName", u.getString("nickName"));
			j.put("usercenterMark", mark);
		}
		j.put("detail", userDetail(u, own ? u.getString("userId") : null));
		return j;
	}

	private JSONObject userDetail(JSONObject u, String viewer) {
		String uid = u.getString("userId");
		JSONObject d = new JSONObject(true);
		d.put("detailId", uid);
		d.put("uid", uid);
		d.put("userId", uid);
		d.put("nickname", u.getString("nickName"));
		d.put("nickName", u.getString("nickName"));
		d.put("headimg", u.getString("headImg"));
		d.put("headImg", u.getString("headImg"));
		for (String k : new String[]{"sex", "age", "BYear", "month", "day", "cityId", "cityName", "height", "hobby",
				"hobbyMovieType", "job", "oftenCinema", "signature", "weight", "latitude", "longitude"}) {
			d.put(k, u.getString(k));
		}
		d.put("bgPath", "/img/cover/" + uid + ".png");
		d.put("createtime", time(u.getLongValue("created")));
		d.put("favoriteCount", follows(uid).size());
		d.put("followerCount", followers(uid).size());
		int commentCount = 0;
		for (JSONObject cm : comments) if (uid.equals(cm.getString("userId"))) commentCount++;
		d.put("commentCount", commentCount);
		d.put("likeCount", wanted(uid).size());
		d.put("collectCount", watched(uid).size());
		int orderCount = 0;
		for (JSONObject o : orders.values()) if (uid.equals(o.getString("userId")) && "4".equals(status(o))) orderCount++;
		d.put("orderCount", orderCount);
		d.put("messageCount", 0);
		if (viewer != null && !viewer.equals(uid)) d.put("relation", follows(viewer).contains(uid) ? 1 : 0);
		JSONObject share = new JSONObject(true);
		share.put("url", "/page/user/" + uid);
		share.put("title", u.getString("nickName") + "的主页");
		share.put("image", u.getString("headImg"));
		d.put("share", share);
		return d;
	}

	private JSONObject feedback(ApiServer.Call c) {
		String content = c.get("content");
		if (content == null || content.trim().isEmpty()) throw new Fail(FAIL, "请填写反馈内容");
		feedbacks.add(new JSONObject(true).fluentPut("type", c.get("feedback_type")).fluentPut("content", content)
				.fluentPut("userId", optUid(c)));
		return ok();
	}

	private JSONObject pushSubscribe(ApiServer.Call c) {
		String device = required(c, "device_id");
		// The token is only recorded for pushSubscribed, and nothing in this service ever pushes a
		// message to it.
		if ("1".equals(c.get("subscribe"))) pushSubscriptions.put(device, c.get("device_token"));
		else pushSubscriptions.remove(device);
		return ok();
	}

	// ------------------------------------------------------------------ catalogue

	private JSONArray cities() {
		JSONArray out = new JSONArray();
		for (JSONObject city : objects(data, "cities")) {
			JSONObject j = new JSONObject(true);
			j.putAll(city);
			JSONArray districts = new JSONArray();
			for (JSONObject d : objects(city, "districts")) {
				int count = 0;
				for (JSONObject cinema : cinemas.values()) if (d.getString("districtId").equals(cinema.getString("districtId"))) count++;
				districts.add(new JSONObject(true).fluentPutAll(d).fluentPut("cinemaCount", count));
			}
			j.put("districts", districts);
			out.add(j);
		}
		return out;
	}

	private JSONArray splashes() {
		JSONArray out = new JSONArray();
		for (JSONObject s : objects(data, "splashes")) {
			JSONObject j = new JSONObject(true).fluentPutAll(s);
			j.remove("days");
			j.put("startTime", time(today));
			j.put("endTime", time(today + s.getIntValue("days") * DAY));
			out.add(j);
		}
		return out;
	}

	private JSONArray menus(String type) {
		List<JSONObject> list = filter(objects(data, "menus"), "type", type);
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject m = new JSONObject(true).fluentPutAll(list.get(i));
			m.put("count", 0);
			m.put("last", i == list.size() - 1 || !list.get(i + 1).getString("groupId").equals(m.getString("groupId")));
			out.add(m);
		}
		return out;
	}

	private JSONObject banners(ApiServer.Call c) {
		int type = parseInt(c.get("target_type"), 0);
		String city = c.get("city_id");
		String target = c.get("target_id");
		JSONArray out = new JSONArray();
		for (JSONObject b : objects(data, "banners")) {
			if (b.getIntValue("targetType") != type) continue;
			if (!b.getString("cityId").isEmpty() && !b.getString("cityId").equals(city)) continue;
			if (target != null && !target.equals(b.getString("targetId"))) continue;
			out.add(b);
		}
		// the home advert (target_type 11) is read as one banner, the other lists as arrays
		if (type == 11) return ok().fluentPut("banners", out.isEmpty() ? null : out.get(0));
		return ok().fluentPut("banners", out);
	}

	private JSONObject activity(ApiServer.Call c) {
		JSONObject a = activityData(c.get("activity_id"));
		String uid = optUid(c);
		Set<String> registered = activityRegistrations(a.getString("activityId"));
		JSONObject j = new JSONObject(true);
		j.putAll(a);
		for (String k : new String[]{"startDays", "endDays", "cinemaIds", "coupons"}) j.remove(k);
		// a privilege's window is given in days from today; its members grow with its registrations
		if (a.containsKey("startDays")) {
			j.put("startTime", time(today + a.getIntValue("startDays") * DAY));
			j.put("endTime", time(today + a.getIntValue("endDays") * DAY));
			j.put("members", a.getIntValue("members") + registered.size());
		}
		return ok().fluentPut("activity", j).fluentPut("registered", uid != null && registered.contains(uid));
	}

	private JSONObject activityData(String id) {
		for (JSONObject a : objects(data, "activities")) {
			if (a.getString("activityId").equals(id)) return a;
		}
		throw new Fail(FAIL, "活动不存在");
	}

	private Set<String> activityRegistrations(String activityId) {
		Set<String> set = activityRegistrations.get(activityId);
		if (set == null) activityRegistrations.put(activityId, set = new LinkedHashSet<String>());
		return set;
	}

	/** The privilege's cinemas in the city. */
	private JSONObject activityCinemas(ApiServer.Call c) {
		JSONObject a = activityData(c.get("activity_id"));
		JSONArray out = new JSONArray();
		for (Object id : a.getJSONArray("cinemaIds") == null ? new JSONArray() : a.getJSONArray("cinemaIds")) {
			JSONObject cinema = cinema(id.toString());
			if (c.get("city_id") == null || c.get("city_id").equals(cinema.getString("cityId"))) {
				out.add(cinemaJson(cinema, optUid(c), null, 0, Long.MAX_VALUE));
			}
		}
		return ok().fluentPut("cinemas", out);
	}

	/** The cinema's showtimes that fall in the privilege's window. */
	private JSONObject activityPlans(ApiServer.Call c) {
		JSONObject a = activityData(c.get("activity_id"));
		long from = Math.max(System.currentTimeMillis(), today + a.getIntValue("startDays") * DAY);
		long to = today + a.getIntValue("endDays") * DAY;
		JSONArray out = new JSONArray();
		for (JSONObject p : plans.values()) {
			long t = p.getLongValue("time");
			if (t <= from || t >= to || !p.getString("cinemaId").equals(c.get("cinema_id"))) continue;
			out.add(planJson(p).fluentPut("planTime", time(t)));
		}
		return ok().fluentPut("plans", out);
	}

	/** The coupons a privilege sells, as many left as the privilege has. */
	private JSONObject activityCoupons(ApiServer.Call c) {
		JSONObject a = activityData(c.get("activity_id"));
		JSONArray out = new JSONArray();
		for (JSONObject coupon : objects(a, "coupons")) {
			out.add(new JSONObject(true).fluentPut("couponId", coupon.getString("couponId")).fluentPut("value", coupon.getBigDecimal("value"))
					.fluentPut("info", new JSONObject(true).fluentPut("maskName", coupon.getString("maskName")))
					.fluentPut("remainCount", a.getIntValue("remainCount")).fluentPut("expireDateLong", today + a.getIntValue("endDays") * DAY));
		}
		return ok().fluentPut("coupons", out);
	}

	private JSONObject activityRegister(ApiServer.Call c) {
		String uid = uid(c);
		JSONObject a = activityData(c.get("activity_id"));
		if (System.currentTimeMillis() > today + a.getIntValue("endDays") * DAY) throw new Fail(FAIL, "活动已结束");
		if (!activityRegistrations(a.getString("activityId")).add(uid)) throw new Fail(FAIL, "您已报名该活动");
		return ok();
	}

	private JSONArray promotions(String cinemaId, String movieId) {
		JSONArray out = new JSONArray();
		for (JSONObject p : objects(data, "promotions")) {
			if ((cinemaId == null || cinemaId.equals(p.getString("cinemaId"))) && (movieId == null || movieId.equals(p.getString("movieId")))) out.add(p);
		}
		return out;
	}

	private JSONObject movieQuery(ApiServer.Call c) {
		String movieId = c.get("movie_id");
		String city = c.get("city_id");
		if (movieId != null && c.get("cinema_id") == null) {
			return ok().fluentPut("movie", movieJson(movie(movieId), city));
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		long now = System.currentTimeMillis();
		if (c.get("cinema_id") != null) {
			String cinemaId = c.get("cinema_id");
			long from = c.get("begin_date") != null ? date(c.get("begin_date")) : 0;
			Set<String> ids = new LinkedHashSet<String>();
			for (JSONObject p : plans.values()) {
				long t = p.getLongValue("time");
				if (cinemaId.equals(p.getString("cinemaId")) && t > now && t >= from && (from == 0 || t < from + DAY)) ids.add(p.getString("movieId"));
			}
			for (String id : ids) list.add(movieJson(movies.get(id), city));
		} else {
			boolean coming = "1".equals(c.get("coming"));
			for (JSONObject m : movies.values()) {
				JSONObject j = movieJson(m, city);
				boolean released = m.getIntValue("publishDays") <= 0;
				if (coming ? !released : (released && j.getBooleanValue("hasPlan"))) list.add(j);
			}
		}
		int total = list.size();
		return ok().fluentPut("movies", page(list, c.get("page"), c.get("count"))).fluentPut("total", total);
	}

	/** The movie library's lists (older version), each with its cover. */
	private JSONObject movieLists() {
		JSONArray out = new JSONArray();
		for (JSONObject l : objects(data, "movieLists")) {
			JSONObject j = new JSONObject(true);
			j.put("listId", l.getString("listId"));
			j.put("listName", l.getString("listName"));
			j.put("image", "/img/list/" + l.getString("listId") + ".png");
			out.add(j);
		}
		return ok().fluentPut("lists", out);
	}

	/** The movies of one list, a page at a time, each wrapped as {movie}. */
	private JSONObject movieListItems(ApiServer.Call c) {
		String listId = required(c, "list_id");
		JSONObject list = null;
		for (JSONObject l : objects(data, "movieLists")) if (listId.equals(l.getString("listId"))) list = l;
		if (list == null) throw new Fail(FAIL, "片单不存在");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Object id : list.getJSONArray("movieIds")) items.add(new JSONObject(true).fluentPut("movie", movieJson(movie(String.valueOf(id)), null)));
		return ok().fluentPut("items", page(items, c.get("page"), c.get("count")));
	}

	/** Movies whose name, director or actors hold the keyword, a page at a time. */
	private JSONObject movieSearch(ApiServer.Call c) {
		String keyword = required(c, "keyword").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : movies.values()) {
			String text = m.getString("movieName") + " " + m.getString("director") + " " + m.getString("starringActor");
			if (text.contains(keyword)) found.add(movieJson(m, null));
		}
		return ok().fluentPut("movies", page(found, c.get("page"), c.get("count")));
	}

	private JSONObject movieJson(JSONObject m, String city) {
		String id = m.getString("movieId");
		JSONObject j = new JSONObject(true);
		for (String k : new String[]{"movieId", "movieName", "shortTitle", "intro", "director", "starringActor",
				"movieType", "place", "movieLength", "score", "has3D", "hasImax", "lookCount", "banners"}) {
			j.put(k, m.get(k));
		}
		j.put("filmId", id);
		j.put("filmName", m.getString("movieName"));
		j.put("title", m.getString("movieName"));
		j.put("actor", m.getString("starringActor"));
		long publish = today + m.getIntValue("publishDays") * DAY;
		j.put("publishTime", day(publish));
		j.put("publishTimeLong", publish);
		j.put("posterPath", "/img/poster/" + id + ".png");
		j.put("pathVerticalS", "/img/poster/" + id + ".png");
		j.put("pathSquare", "/img/poster/" + id + "s.png");
		j.put("headerPoster", "/img/banner/movie" + id + ".png");
		j.put("halfPosterPath", "/img/poster/" + id + "h.png");
		JSONObject media = data.getJSONObject("media").getJSONObject(id);
		List<JSONObject> trailers = media == null ? new ArrayList<JSONObject>() : objects(media, "trailers");
		j.put("trailer", trailers.isEmpty() ? null : trailers.get(0));
		Set<String> cinemaIds = new LinkedHashSet<String>();
		int planCount = 0;
		long now = System.currentTimeMillis();
		for (JSONObject p : plans.values()) {
			if (!id.equals(p.getString("movieId")) || p.getLongValue("time") <= now) continue;
			if (city != null && !city.equals(cinemas.get(p.getString("cinemaId")).getString("cityId"))) continue;
			cinemaIds.add(p.getString("cinemaId"));
			planCount++;
		}
		j.put("cinemaCount", cinemaIds.size());
		j.put("planCount", planCount);
		j.put("hasPlan", planCount > 0);
		j.put("hasPromotion", !promotions(null, id).isEmpty());
		j.put("moviePoint", m.get("score"));
		return j;
	}

	/** The movie's classic lines (older version's dialogue page). */
	private JSONObject dialogues(ApiServer.Call c) {
		String movieId = required(c, "movie_id");
		JSONArray out = new JSONArray();
		for (JSONObject d : objects(movie(movieId), "dialogues")) {
			out.add(new JSONObject(true).fluentPut("dialogueId", d.getString("dialogueId")).fluentPut("dialogue", d.getString("dialogue"))
					.fluentPut("actor", d.getString("actor")).fluentPut("movieId", movieId));
		}
		return ok().fluentPut("dialogues", out);
	}

	/** A movie's stills (older movie detail, media_type 10), each in both sizes. */
	private JSONObject moviePhotos(ApiServer.Call c) {
		String id = movie(required(c, "target_id")).getString("movieId");
		JSONArray out = new JSONArray();
		for (Object url : galleryUrls("gallery", id, data.getJSONObject("media").getJSONObject(id).getIntValue("galleries"))) {
			out.add(new JSONObject(true).fluentPut("imageSmall", url).fluentPut("imageBig", url));
		}
		return ok().fluentPut("galleries", out);
	}

	private List<JSONObject> songs(JSONObject m) {
		String id = m.getString("movieId");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : objects(data.getJSONObject("media").getJSONObject(id), "songs")) out.add(new JSONObject(true).fluentPutAll(s).fluentPut("movieId", id));
		return out;
	}

	/** The movie's merchandise (the goods of goods_Query) in the older product form; top=1 gives the first only. */
	private JSONObject products(ApiServer.Call c) {
		String movieId = movie(required(c, "movie_id")).getString("movieId");
		JSONArray out = new JSONArray();
		for (JSONObject g : filter(objects(data, "goods"), "movieId", movieId)) {
			out.add(new JSONObject(true).fluentPut("productId", movieId + "_" + (out.size() + 1)).fluentPut("productName", g.getString("title"))
					.fluentPut("productImage", g.getString("picUrl")).fluentPut("productLink", g.getString("url"))
					.fluentPut("price", g.getString("promotionPrice")).fluentPut("movieId", movieId));
			if ("1".equals(c.get("top"))) break;
		}
		return ok().fluentPut("products", out);
	}

	/** Movies that share a director or actor (a member) with the movie, a page at a time. */
	private JSONObject similarMovies(ApiServer.Call c) {
		JSONObject m = movie(required(c, "movie_id"));
		Set<String> starIds = new LinkedHashSet<String>();
		for (JSONObject mem : objects(m, "members")) starIds.add(mem.getString("starId"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject other : movies.values()) {
			if (other == m) continue;
			for (JSONObject mem : objects(other, "members")) {
				if (starIds.contains(mem.getString("starId"))) {
					out.add(movieJson(other, null));
					break;
				}
			}
		}
		return ok().fluentPut("movies", page(out, c.get("page"), c.get("count")));
	}

	private JSONArray members(JSONObject m) {
		JSONArray out = new JSONArray();
		for (JSONObject mem : objects(m, "members")) {
			JSONObject j = new JSONObject(true);
			j.put("star", stars.get(mem.getString("starId")));
			j.put("role", mem.getIntValue("role"));
			j.put("character", mem.getString("character"));
			j.put("movie", movieJson(m, null));
			out.add(j);
		}
		return out;
	}

	private JSONObject star(String id) {
		JSONObject s = stars.get(id);
		if (s == null) throw new Fail(FAIL, "影人不存在");
		return s;
	}

	private JSONObject starMovies(ApiServer.Call c) {
		star(c.get("star_id"));
		JSONArray out = new JSONArray();
		for (JSONObject m : movies.values()) {
			for (JSONObject mem : objects(m, "members")) {
				if (mem.getString("starId").equals(c.get("star_id"))) {
					out.add(new JSONObject(true).fluentPut("star", stars.get(c.get("star_id"))).fluentPut("role", mem.getIntValue("role"))
							.fluentPut("character", mem.getString("character")).fluentPut("movie", movieJson(m, null)));
				}
			}
		}
		return ok().fluentPut("movies", out);
	}

	private JSONObject movieComments(ApiServer.Call c) {
		JSONObject m = movie(c.get("movie_id"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject cm : comments) {
			if (m.getString("movieId").equals(cm.getString("targetId")) && cm.getString("content") != null) {
				JSONObject u = users.get(cm.getString("userId"));
				list.add(new JSONObject(true).fluentPut("nickName", u.getString("nickName")).fluentPut("userIcon", u.getString("headImg"))
						.fluentPut("content", cm.getString("content")).fluentPut("createTimeLong", cm.getLongValue("time")));
			}
		}
		Collections.reverse(list);
		int i = 0;
		for (JSONObject cm : objects(m, "comments")) {
			list.add(new JSONObject(true).fluentPut("nickName", cm.getString("nickName")).fluentPut("userIcon", "/img/avatar/c" + (++i) + ".png")
					.fluentPut("content", cm.getString("content")).fluentPut("createTimeLong", today + cm.getIntValue("days") * DAY + 20 * 60 * MINUTE));
		}
		int total = list.size();
		return ok().fluentPut("result", page(list, c.get("page"), c.get("count"))).fluentPut("total", total);
	}

	/** A movie's 360° videos (record_id is the movie), the one marked default apart; none for other movies. */
	private JSONObject panoramaVideos(ApiServer.Call c) {
		List<JSONObject> videos = objects(data.getJSONObject("media").getJSONObject(required(c, "record_id")), "panoramas");
		JSONObject def = null;
		for (JSONObject v : videos) if (v.getBooleanValue("default")) def = v;
		return ok().fluentPut("defaultVideo", def).fluentPut("videos", videos);
	}

	private JSONObject media(ApiServer.Call c, String what) {
		JSONObject m = movie(c.get("movie_id"));
		String id = m.getString("movieId");
		JSONObject media = data.getJSONObject("media").getJSONObject(id);
		List<JSONObject> songs = songs(m);
		JSONArray gallery = new JSONArray();
		for (Object url : galleryUrls("gallery", id, media == null ? 0 : media.getIntValue("galleries"))) {
			gallery.add(new JSONObject(true).fluentPut("imageSmall", url).fluentPut("imageBig", url));
		}
		List<JSONObject> trailers = objects(media, "trailers");
		switch (what) {
			case "query": {
				JSONObject r = new JSONObject(true);
				r.put("gallery", new JSONObject(true).fluentPut("total", gallery.size()).fluentPut("gallery", gallery));
				r.put("song", new JSONObject(true).fluentPut("total", songs.size()).fluentPut("trailer", songs.isEmpty() ? null : songs.get(0)));
				r.put("trailer", new JSONObject(true).fluentPut("total", trailers.size()).fluentPut("trailer", trailers.isEmpty() ? null : trailers.get(0)));
				return ok().fluentPut("result", r);
			}
			case "song/list": return ok().fluentPut("result", songs);
			case "gallery/list": return ok().fluentPut("result", gallery);
			case "trailer/list": return ok().fluentPut("result", trailers);
			default: return null;
		}
	}

	private JSONArray galleryUrls(String kind, String id, int n) {
		JSONArray out = new JSONArray();
		for (int i = 1; i <= n; i++) out.add("/img/" + kind + "/" + id + "_" + i + ".png");
		return out;
	}

	// ------------------------------------------------------------------ cinemas and plans

	private JSONObject cinemaQuery(ApiServer.Call c) {
		String uid = optUid(c);
		if (c.get("cinema_id") != null && c.get("city_id") == null) {
			JSONObject cinema = cinema(c.get("cinema_id"));
			JSONObject share = new JSONObject(true);
			share.put("shareUrl", "/page/cinema/" + cinema.getString("cinemaId"));
			share.put("title", cinema.getString("cinemaName"));
			share.put("shareContent", cinema.getString("cinemaAddress"));
			share.put("sharePicUrl", "/img/cinema/" + cinema.getString("cinemaId") + ".png");
			return ok().fluentPut("cinema", cinemaJson(cinema, uid, null, 0, Long.MAX_VALUE)).fluentPut("share", share);
		}
		String city = c.get("city_id");
		String movieId = c.get("movie_id");
		long from = c.get("begin_date") != null ? date(c.get("begin_date")) : 0;
		long to = c.get("end_date") != null ? date(c.get("end_date")) + DAY : Long.MAX_VALUE;
		JSONArray list = new JSONArray();
		JSONArray faved = new JSONArray();
		for (JSONObject cinema : cinemas.values()) {
			if (city != null && !city.equals(cinema.getString("cityId"))) continue;
			JSONObject j = cinemaJson(cinema, uid, movieId, from, to);
			if (movieId != null && j.get("minPrice") == null) continue;
			if (j.getBooleanValue("favor")) faved.add(j);
			list.add(j);
		}
		return ok().fluentPut("cinemas", list).fluentPut("faved", faved).fluentPut("favor", faved);
	}

	private JSONObject cinemaJson(JSONObject c, String uid, String movieId, long from, long to) {
		JSONObject j = new JSONObject(true);
		for (String k : new String[]{"cinemaId", "cinemaName", "shortTitle", "cityId", "districtId", "cinemaAddress",
				"cinemaTel", "latitude", "longitude", "cinemaIntro", "platform", "notice"}) {
			j.put(k, c.get(k));
		}
		j.put("flag", c.getIntValue("flag") == 1 ? "IMAX" : "");
		for (JSONObject city : objects(data, "cities")) {
			for (JSONObject d : objects(city, "districts")) {
				if (d.getString("districtId").equals(c.getString("districtId"))) j.put("districtName", d.getString("districtName"));
			}
		}
		// the cinema's score: the mean of its users' ratings, else the one in the data
		double sum = 0;
		int rated = 0;
		for (JSONObject cm : comments) {
			if (c.getString("cinemaId").equals(cm.getString("targetId")) && cm.getDoubleValue("point") > 0) {
				sum += cm.getDoubleValue("point");
				rated++;
			}
		}
		j.put("point", rated > 0 ? Math.round(sum / rated * 10) / 10.0 : c.getDoubleValue("point"));
		j.put("closeTicketTime", c.getString("closeTicketTime"));
		j.put("closeTicketTimeMsg", "开场前" + c.getString("closeTicketTime") + "分钟停止售票");
		j.put("appBigPost", "/img/cinema/" + c.getString("cinemaId") + ".png");
		boolean favor = uid != null && favCinemas(uid).contains(c.getString("cinemaId"));
		j.put("favor", favor);
		j.put("isFavor", favor);
		BigDecimal min = null;
		long now = System.currentTimeMillis();
		for (JSONObject p : plans.values()) {
			long t = p.getLongValue("time");
			if (!c.getString("cinemaId").equals(p.getString("cinemaId")) || t <= now || t < from || t >= to) continue;
			if (movieId != null && !movieId.equals(p.getString("movieId"))) continue;
			BigDecimal price = price(p);
			if (min == null || price.compareTo(min) < 0) min = price;
		}
		j.put("buy", min != null);
		j.put("minPrice", min == null ? null : money(min).toPlainString());
		return j;
	}

	private JSONObject planDates(ApiServer.Call c) {
		Set<String> dates = new java.util.TreeSet<String>();
		long now = System.currentTimeMillis();
		for (JSONObject p : plans.values()) {
			if (p.getLongValue("time") <= now || !p.getString("movieId").equals(c.get("movie_id"))) continue;
			JSONObject cinema = cinemas.get(p.getString("cinemaId"));
			if (c.get("cinema_id") != null && !c.get("cinema_id").equals(cinema.getString("cinemaId"))) continue;
			if (c.get("city_id") != null && !c.get("city_id").equals(cinema.getString("cityId"))) continue;
			dates.add(day(p.getLongValue("time")));
		}
		return ok().fluentPut("dates", new ArrayList<String>(dates));
	}

	private JSONObject planQuery(ApiServer.Call c) {
		if (c.get("plan_id") != null) {
			return ok().fluentPut("plan", planJson(plan(c.get("plan_id"))));
		}
		Set<String> cinemaIds = new LinkedHashSet<String>();
		for (String s : (c.get("cinema_ids") != null ? c.get("cinema_ids") : String.valueOf(c.get("cinema_id"))).split(",")) cinemaIds.add(s.trim());
		long from = c.get("begin_date") != null ? date(c.get("begin_date")) : 0;
		// plans end before end_date: the app asks for one day D as D to D+1
		long to = c.get("end_date") != null ? Math.max(date(c.get("end_date")), from + DAY) : Long.MAX_VALUE;
		long now = System.currentTimeMillis();
		JSONArray out = new JSONArray();
		for (JSONObject p : plans.values()) {
			long t = p.getLongValue("time");
			if (t <= now || t < from || t >= to || !cinemaIds.contains(p.getString("cinemaId"))) continue;
			if (c.get("movie_id") != null && !c.get("movie_id").equals(p.getString("movieId"))) continue;
			out.add(planJson(p));
		}
		return ok().fluentPut("plans", out);
	}

	private JSONObject planJson(JSONObject p) {
		JSONObject hall = halls.get(p.getString("hallId"));
		JSONObject cinema = cinemas.get(p.getString("cinemaId"));
		JSONObject j = new JSONObject(true);
		j.put("planId", p.getString("planId"));
		j.put("hallId", hall.getString("hallId"));
		j.put("hallNo", hall.getString("hallId"));
		j.put("hallName", hall.getString("hallName"));
		j.put("platform", cinema.getString("platform"));
		j.put("featureTime", time(p.getLongValue("time")));
		j.put("featureTimeLong", p.getLongValue("time"));
		j.put("language", p.getString("language"));
		j.put("screenType", p.getString("screenType"));
		j.put("standardPrice", p.getString("standardPrice"));
		j.put("price", money(p.getBigDecimal("price")).toPlainString());
		j.put("vipPrice", money(p.getBigDecimal("price")));
		JSONArray promos = promotions(p.getString("cinemaId"), p.getString("movieId"));
		j.put("hasPromotion", !promos.isEmpty());
		if (!promos.isEmpty()) {
			JSONObject promo = promos.getJSONObject(0);
			j.put("promotionId", promo.getString("promotionId"));
			j.put("shortTitle", promo.getString("shortTitle"));
			j.put("planShortTitle", promo.getString("promotionTitle"));
			j.put("promotionPrice", money(price(p)).toPlainString());
		}
		j.put("cinema", cinemaJson(cinema, null, null, 0, Long.MAX_VALUE));
		j.put("movie", movieJson(movies.get(p.getString("movieId")), null));
		return j;
	}

	/** The price of one ticket of a plan, less its promotion's discount. */
	private BigDecimal price(JSONObject plan) {
		BigDecimal price = plan.getBigDecimal("price");
		for (Object promo : promotions(plan.getString("cinemaId"), plan.getString("movieId"))) {
			BigDecimal off = ((JSONObject) promo).getBigDecimal("discount");
			if (off != null) price = price.subtract(off);
		}
		return price.max(BigDecimal.ZERO);
	}

	/** Seats of a hall from its layout: o seat, L/R the left/right half of a lover seat, _ aisle. */
	private List<JSONObject> hallSeats(JSONObject hall) {
		List<JSONObject> seats = new ArrayList<JSONObject>();
		JSONArray layout = hall.getJSONArray("layout");
		for (int r = 0; r < layout.size(); r++) {
			String row = layout.getString(r);
			int number = 0;
			for (int col = 0; col < row.length(); col++) {
				char ch = row.charAt(col);
				if (ch == '_') continue;
				number++;
				JSONObject s = new JSONObject(true);
				String seatNo = hall.getString("hallId") + String.format("%02d%02d", r + 1, number);
				s.put("seatNo", seatNo);
				s.put("seatKey", (r + 1) + "_" + (col + 1));
				s.put("seatPieceNo", "01");
				s.put("seatRow", String.valueOf(r + 1));
				s.put("seatCol", String.valueOf(number));
				s.put("graphRow", r + 1);
				s.put("graphCol", col + 1);
				s.put("seatType", ch == 'L' || ch == 'R' ? 1 : 0);
				s.put("loverL", ch == 'L');
				s.put("seatInfo", (r + 1) + "排" + number + "座");
				s.put("seatState", 0);
				seats.add(s);
			}
		}
		return seats;
	}

	private JSONObject seatHall(ApiServer.Call c) {
		JSONObject plan = plan(c.get("plan_id"));
		JSONObject hall = halls.get(c.get("hall_id") != null ? c.get("hall_id") : plan.getString("hallId"));
		if (hall == null) throw new Fail(FAIL, "影厅不存在");
		JSONObject cinema = cinemas.get(hall.getString("cinemaId"));
		JSONObject platform = new JSONObject(true).fluentPut("name", cinema.getString("cinemaName"))
				.fluentPut("icon", "/img/platform/" + cinema.getString("platform") + ".png").fluentPut("showRefer", false);
		return ok().fluentPut("notice", cinema.getString("notice")).fluentPut("seats", hallSeats(hall)).fluentPut("platform", platform);
	}

	private JSONObject seatQuery(ApiServer.Call c) {
		JSONObject plan = plan(c.get("plan_id"));
		expireOrders();
		Map<String, String> locks = locks(plan.getString("planId"));
		JSONArray out = new JSONArray();
		for (JSONObject s : hallSeats(halls.get(plan.getString("hallId")))) {
			boolean taken = locks.containsKey(s.getString("seatNo"));
			if (taken) s.put("seatState", 1);
			if (taken || !"true".equals(c.get("only_unavailable"))) out.add(s);
		}
		return ok().fluentPut("seats", out);
	}

	// ------------------------------------------------------------------ orders

	private JSONObject addTicketOrder(ApiServer.Call c) {
		String uid = uid(c);
		JSONObject plan = plan(c.get("plan_id"));
		expireOrders();
		JSONObject unpaid = unpaidOrder(uid, true);
		if (unpaid != null) {
			Fail f = new Fail(UNPAID, "您有一个未支付的订单，请先处理");
			f.extra = new JSONObject().fluentPut("unpaid", orderJson(unpaid));
			throw f;
		}
		JSONObject cinema = cinemas.get(plan.getString("cinemaId"));
		if (plan.getLongValue("time") - cinema.getIntValue("closeTicketTime") * MINUTE <= System.currentTimeMillis()) {
			throw new Fail(FAIL, "该场次已停止售票");
		}
		String seatNos = required(c, "seat_no");
		List<String> wantedSeats = new ArrayList<String>();
		for (String s : seatNos.split(",")) if (!s.trim().isEmpty()) wantedSeats.add(s.trim());
		if (wantedSeats.isEmpty() || wantedSeats.size() > MAX_SEATS) throw new Fail(FAIL, "每单可选1到" + MAX_SEATS + "个座位");
		Map<String, JSONObject> seats = new HashMap<String, JSONObject>();
		for (JSONObject s : hallSeats(halls.get(plan.getString("hallId")))) seats.put(s.getString("seatNo"), s);
		Map<String, String> locks = locks(plan.getString("planId"));
		StringBuilder infos = new StringBuilder();
		for (String s : wantedSeats) {
			if (!seats.containsKey(s)) throw new Fail(FAIL, "座位不存在：" + s);
			if (locks.containsKey(s)) throw new Fail(FAIL, seats.get(s).getString("seatInfo") + "已被占用，请重新选座");
			if (new LinkedHashSet<String>(wantedSeats).size() != wantedSeats.size()) throw new Fail(FAIL, "座位重复");
			if (infos.length() > 0) infos.append(",");
			infos.append(seats.get(s).getString("seatPieceNo")).append("_").append(seats.get(s).getString("seatRow"))
					.append("_").append(seats.get(s).getString("seatCol"));
		}
		JSONObject o = new JSONObject(true);
		String orderId = String.valueOf(nextOrderId++);
		o.put("orderId", orderId);
		o.put("userId", uid);
		o.put("planId", plan.getString("planId"));
		o.put("seatNos", wantedSeats);
		o.put("seatInfo", c.get("seat_info") != null ? c.get("seat_info") : infos.toString());
		o.put("count", wantedSeats.size());
		o.put("unitPrice", money(price(plan)));
		o.put("money", money(price(plan).multiply(new BigDecimal(wantedSeats.size()))));
		o.put("status", "1");
		o.put("time", System.currentTimeMillis());
		o.put("activityId", c.get("activity_id"));
		o.put("mobile", user(uid).getString("mobile"));
		for (String s : wantedSeats) locks.put(s, orderId);
		orders.put(orderId, o);
		return ok().fluentPut("order", orderJson(o));
	}

	private JSONObject addChargeOrder(ApiServer.Call c) {
		String uid = uid(c);
		expireOrders();
		JSONObject unpaid = unpaidOrder(uid, false);
		if (unpaid != null) {
			Fail f = new Fail(UNPAID, "您有一个未支付的充值订单");
			f.extra = new JSONObject().fluentPut("unpaid", orderJson(unpaid));
			throw f;
		}
		BigDecimal amount = null;
		if (c.get("money_id") != null) {
			for (JSONObject m : objects(data, "moneys")) if (m.getString("id").equals(c.get("money_id"))) amount = m.getBigDecimal("money");
		} else if (c.get("money") != null) {
			try {
				amount = new BigDecimal(c.get("money"));
			} catch (NumberFormatException e) {
				amount = null;
			}
		}
		if (amount == null || amount.signum() <= 0) throw new Fail(FAIL, "充值金额不正确");
		JSONObject o = new JSONObject(true);
		String orderId = String.valueOf(nextOrderId++);
		o.put("orderId", orderId);
		o.put("userId", uid);
		o.put("charge", true);
		o.put("general", "0".equals(c.get("account_type")));
		o.put("count", 1);
		o.put("unitPrice", money(amount));
		o.put("money", money(amount));
		o.put("status", "1");
		o.put("time", System.currentTimeMillis());
		o.put("mobile", user(uid).getString("mobile"));
		orders.put(orderId, o);
		return ok().fluentPut("order", orderJson(o));
	}

	private JSONObject unpaidOrder(String uid, boolean ticket) {
		for (JSONObject o : orders.values()) {
			if (uid.equals(o.getString("userId")) && "1".equals(status(o)) && ticket != o.getBooleanValue("charge")) return o;
		}
		return null;
	}

	/** An unpaid order past its 15 minutes is cancelled and frees its seats. */
	private void expireOrders() {
		long now = System.currentTimeMillis();
		for (JSONObject o : orders.values()) {
			if ("1".equals(o.getString("status")) && now - o.getLongValue("time") > PAY_WINDOW) {
				o.put("status", "10");
				freeSeats(o);
			}
		}
	}

	private String status(JSONObject o) {
		expireOrders();
		return o.getString("status");
	}

	private void freeSeats(JSONObject o) {
		if (o.getString("planId") == null) return;
		Map<String, String> locks = locks(o.getString("planId"));
		for (Object s : o.getJSONArray("seatNos")) {
			if (o.getString("orderId").equals(locks.get(s.toString()))) locks.remove(s.toString());
		}
	}

	private JSONObject order(ApiServer.Call c, String uid) {
		JSONObject o = orders.get(required(c, "order_id"));
		if (o == null || !uid.equals(o.getString("userId")) || o.getBooleanValue("deleted")) throw new Fail(FAIL, "订单不存在");
		return o;
	}

	private JSONObject orderJson(JSONObject o) {
		JSONObject j = new JSONObject(true);
		j.put("orderId", o.getString("orderId"));
		j.put("orderStatus", status(o));
		j.put("orderTime", time(o.getLongValue("time")));
		j.put("orderTimeLong", o.getLongValue("time"));
		j.put("money", o.getBigDecimal("money"));
		j.put("unitPrice", o.getBigDecimal("unitPrice"));
		j.put("count", o.getIntValue("count"));
		j.put("mobile", o.getString("mobile"));
		j.put("seatInfo", o.getString("seatInfo"));
		j.put("activityId", o.getString("activityId"));
		j.put("payMethod", o.getString("payMethod"));
		// agio: what the order costs after its discounts (the app shows money - agio as the discount)
		j.put("agio", o.getBigDecimal("money").subtract(o.getBigDecimal("discount") == null ? BigDecimal.ZERO : o.getBigDecimal("discount")));
		if (o.getString("planId") != null) {
			JSONObject plan = planJson(plans.get(o.getString("planId")));
			j.put("plan", plan);
			JSONArray promos = promotions(plans.get(o.getString("planId")).getString("cinemaId"), plans.get(o.getString("planId")).getString("movieId"));
			if (!promos.isEmpty()) j.put("promotion", promos.getJSONObject(0));
			j.put("machineTypeDesc", "请凭取票码在影院自助取票机取票");
		} else {
			j.put("orderType", "charge");
		}
		String status = j.getString("orderStatus");
		j.put("orderMessage", "1".equals(status) ? "锁座成功，请在15分钟内完成支付" : "4".equals(status) ? "出票成功"
				+ (o.getString("ticketNo") != null ? "，取票号" + o.getString("ticketNo") + "，验证码" + o.getString("verifyCode") : "")
				: "10".equals(status) ? "订单已超时取消" : "");
		if (o.getString("ticketNo") != null) {
			j.put("finalTicketNo", o.getString("ticketNo"));
			j.put("finalTicketNoName", "取票号");
			j.put("finalVerifyCode", o.getString("verifyCode"));
			j.put("finalVerifyCodeName", "验证码");
		}
		return j;
	}

	private JSONObject orderQuery(ApiServer.Call c) {
		String uid = uid(c);
		if (c.get("order_id") != null) {
			JSONArray one = new JSONArray();
			one.add(orderJson(order(c, uid)));
			return ok().fluentPut("orders", one);
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		// order_type 1 lists coupon orders (the old order tab), which this service does not keep
		boolean coupons = "1".equals(c.get("order_type"));
		for (JSONObject o : orders.values()) {
			if (!coupons && uid.equals(o.getString("userId")) && !o.getBooleanValue("deleted") && o.getString("planId") != null) list.add(orderJson(o));
		}
		Collections.reverse(list);
		int total = list.size();
		return ok().fluentPut("orders", page(list, c.get("page"), c.get("count"))).fluentPut("total", total);
	}

	private JSONObject orderDelete(ApiServer.Call c) {
		JSONObject o = order(c, uid(c));
		if ("1".equals(status(o))) {
			o.put("status", "2");
			freeSeats(o);
		}
		o.put("deleted", true);
		return ok();
	}

	private JSONObject orderConfirm(ApiServer.Call c) {
		String uid = uid(c);
		JSONObject user = user(uid);
		JSONObject o = order(c, uid);
		if (!"1".equals(status(o))) throw new Fail(FAIL, "10".equals(o.getString("status")) ? "订单已超时，请重新下单" : "订单状态不可支付");
		BigDecimal total = o.getBigDecimal("money");
		BigDecimal couponValue = BigDecimal.ZERO;
		List<JSONObject> used = new ArrayList<JSONObject>();
		if (c.get("coupon_ids") != null) {
			// a charge order's coupon_ids is the recharge card that pays it (ChargeByCardFragment)
			if (o.getBooleanValue("charge")) return chargeByCard(user, o, c.get("coupon_ids").trim());
			for (String id : c.get("coupon_ids").split(",")) {
				JSONObject coupon = coupons.get(id.trim());
				String why = coupon == null ? "优惠券不存在" : couponProblem(coupon, uid, o);
				if (why != null) throw new Fail(FAIL, why);
				used.add(coupon);
				couponValue = couponValue.add(coupon.getBigDecimal("value"));
			}
		}
		BigDecimal red = decimal(c.get("red_money"));
		if (red.signum() > 0 && red.compareTo(redTotal(uid)) > 0) throw new Fail(FAIL, "红包余额不足");
		BigDecimal balance = decimal(c.get("balance"));
		if (balance.signum() > 0 && balance.compareTo(user.getBigDecimal("balance")) > 0) throw new Fail(FAIL, "账户余额不足");
		BigDecimal rest = total.subtract(couponValue).subtract(red).subtract(balance);
		if (c.get("mobile") != null) o.put("mobile", c.get("mobile"));
		JSONObject payInfo = new JSONObject(true);
		if (rest.signum() > 0) {
			if (c.get("pay_method") == null) throw new Fail(FAIL, "账户余额不足，请选择其他支付方式");
			// a third-party payment: the order stays unpaid until that payment's callback
			o.put("payMethod", c.get("pay_method"));
			// No call in this service marks a third-party-paid order as paid, because its pay page
			// only shows the amount; the order stays at status 1 until expireOrders cancels it
			// (status 10) once PAY_WINDOW has passed.
			payInfo.put("status", 0);
			payInfo.put("payUrl", "/page/pay/" + o.getString("orderId"));
			// WeChat Pay's real prepay fields carry the merchant's partner id, a prepay id issued
			// by WeChat and a sign computed over the other fields; here partnerid and sign are
			// fixed text, and prepayid is built from the order number.
			if ("38".equals(c.get("pay_method"))) {
				// WeChat Pay takes the prepay order's fields (WXPayer reads them from payUrl)
				payInfo.put("payUrl", new JSONObject(true).fluentPut("partnerid", "stand-in").fluentPut("prepayid", "wx" + o.getString("orderId"))
						.fluentPut("package", "Sign=WXPay").fluentPut("noncestr", Long.toHexString(random.nextLong()))
						.fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).fluentPut("sign", "stand-in").toJSONString());
			}
			payInfo.put("sign", signed("order_id=" + o.getString("orderId") + "&amount=" + money(rest).toPlainString()));
			payInfo.put("key", o.getString("orderId"));
			return ok().fluentPut("payInfo", payInfo).fluentPut("order", orderJson(o));
		}
		// the deductions cover the order: take them now and issue the tickets
		BigDecimal overpaid = rest.negate();
		BigDecimal balanceUsed = balance.subtract(overpaid.min(balance));
		overpaid = overpaid.subtract(balance.subtract(balanceUsed));
		BigDecimal redUsed = red.subtract(overpaid.min(red));
		user.put("balance", user.getBigDecimal("balance").subtract(balanceUsed));
		takeRed(uid, redUsed);
		for (JSONObject coupon : used) coupon.put("used", true);
		o.put("discount", couponValue.add(redUsed));
		o.put("payMethod", balanceUsed.signum() > 0 ? "-1" : "0");
		o.put("status", "4");
		o.put("ticketNo", String.valueOf(10000000 + random.nextInt(90000000)));
		o.put("verifyCode", String.valueOf(100000 + random.nextInt(900000)));
		// status 0: paid (the old pay flow's balance payers read it)
		payInfo.put("status", 0);
		return ok().fluentPut("payInfo", payInfo).fluentPut("order", orderJson(o));
	}

	/** Pays a charge order with the recharge card checked last (couponCheck) and its password (its number where it has none): the card is used up, its value goes to the order's account (a member top-up opens the member account); a refused card closes the order. */
	private JSONObject chargeByCard(JSONObject user, JSONObject o, String password) {
		String why = "充值卡号无效";
		for (JSONObject cc : objects(data, "chargeCards")) {
			if (!cc.getString("cardNo").equals(user.getString("chargeCard"))) continue;
			why = !password.equals(cc.containsKey("password") ? cc.getString("password") : cc.getString("cardNo")) ? "充值卡密码错误"
					: cc.getString("usedBy") != null ? "充值卡已使用" : cc.getBigDecimal("value").compareTo(o.getBigDecimal("money")) < 0 ? "充值卡面值不足" : null;
			if (why != null) break;
			cc.put("usedBy", user.getString("userId"));
			String account = o.getBooleanValue("general") ? "general" : "balance";
			user.put(account, user.getBigDecimal(account).add(cc.getBigDecimal("value")));
			if (!o.getBooleanValue("general")) user.put("vip", true);
			o.put("payMethod", "-2");
			o.put("status", "4");
			return ok().fluentPut("payInfo", new JSONObject(true).fluentPut("status", 0)).fluentPut("order", orderJson(o));
		}
		o.put("status", "2");
		throw new Fail(FAIL, why);
	}

	/** The promotion (promotion_id) of the order's plan: what it took off the order's tickets. */
	private JSONObject orderPromotion(ApiServer.Call c) {
		JSONObject o = order(c, uid(c));
		JSONObject plan = plans.get(o.getString("planId"));
		JSONArray promos = plan == null ? new JSONArray() : promotions(plan.getString("cinemaId"), plan.getString("movieId"));
		for (JSONObject promo : promos.toJavaList(JSONObject.class)) {
			if (!promo.getString("promotionId").equals(c.get("promotion_id")) || promo.getBigDecimal("discount") == null) continue;
			BigDecimal off = promo.getBigDecimal("discount").multiply(new BigDecimal(o.getIntValue("count")));
			// the app parses the value under "message" as JSON text (JSONResponseHandler): a JSON string
			return ok().fluentPut("message", JSON.toJSONString(promo.getString("promotionTitle") + "：" + promo.getString("shortTitle") + "，本单已优惠" + money(off).toPlainString() + "元"));
		}
		return ok().fluentPut("message", "");
	}

	private JSONObject orderIntegral(ApiServer.Call c) {
		JSONObject o = order(c, uid(c));
		return ok().fluentPut("integral", "4".equals(status(o)) ? o.getBigDecimal("money").intValue() : 0);
	}

	private JSONObject orderResend(ApiServer.Call c) {
		JSONObject o = order(c, uid(c));
		if (!"4".equals(status(o))) throw new Fail(FAIL, "订单尚未出票");
		String mobile = c.get("mobile") != null ? c.get("mobile") : o.getString("mobile");
		String line = "[SMS] to " + mobile + ": 订单" + o.getString("orderId") + " 取票号 " + o.getString("ticketNo") + " 验证码 " + o.getString("verifyCode");
		// As in validcode, the ticket codes go only to smsLog and standard output, and no message
		// is sent to the mobile.
		smsLog.add(line);
		System.out.println("stand-in ticket service " + line);
		return ok();
	}

	private JSONObject orderRemind(ApiServer.Call c) {
		String uid = uid(c);
		JSONObject next = null;
		long now = System.currentTimeMillis();
		for (JSONObject o : orders.values()) {
			if (!uid.equals(o.getString("userId")) || !"4".equals(status(o)) || o.getString("planId") == null) continue;
			long t = plans.get(o.getString("planId")).getLongValue("time");
			if (t > now && (next == null || t < plans.get(next.getString("planId")).getLongValue("time"))) next = o;
		}
		return next == null ? ok() : ok().fluentPut("order", orderJson(next));
	}

	private JSONObject payQuery(ApiServer.Call c) {
		JSONObject o = order(c, uid(c));
		JSONArray out = new JSONArray();
		for (JSONObject m : objects(data, "payMethods")) {
			// balance (-1) and coupons (-2) pay tickets only
			if (o.getBooleanValue("charge") && m.getIntValue("payMethod") < 0) continue;
			out.add(m);
		}
		// the old top-up pages read the same as flags: Alipay by its client or its web page
		boolean alipay = false;
		for (Object m : out) alipay |= ((JSONObject) m).getIntValue("payMethod") == 8;
		JSONObject config = new JSONObject(true).fluentPut("aliPayWap", alipay).fluentPut("aliPayWeb", alipay);
		return ok().fluentPut("payMethods", out).fluentPut("payConfig", config);
	}

	/** The shop's part: its H5 page places a goods order for the user with this mobile and hands the number to the app. */
	public synchronized String placeShopOrder(String mobile, String goodsTitle) {
		JSONObject goods = filter(objects(data, "goods"), "title", goodsTitle).get(0);
		String orderId = "G" + nextOrderId++;
		shopOrders.put(orderId, new JSONObject(true).fluentPut("orderId", orderId).fluentPut("userId", logins.get("26:" + mobile))
				.fluentPut("money", goods.getBigDecimal("promotionPrice")));
		return orderId;
	}

	private JSONObject payAdd(ApiServer.Call c) {
		JSONObject o = shopOrders.get(required(c, "order_id"));
		if (o == null || !uid(c).equals(o.getString("userId"))) throw new Fail(FAIL, "订单不存在");
		String orderNo = o.getString("orderId");
		JSONObject payInfo = new JSONObject(true);
		payInfo.put("status", 0);
		payInfo.put("payUrl", "/page/pay/" + orderNo);
		payInfo.put("sign", signed("order_id=" + orderNo + "&pay_method=" + c.get("pay_method")));
		payInfo.put("key", orderNo);
		return ok().fluentPut("payInfo", payInfo);
	}

	/** The payer's order info as the app's Alipay plugin payer takes it: Base64 of the order string. */
	private static String signed(String orderInfo) {
		return java.util.Base64.getEncoder().encodeToString(orderInfo.getBytes(StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ coupons and red packets

	/** The exchange coupons on sale in a cinema (older plans page), each valid for validDays from today. */
	private JSONObject saleCoupons(ApiServer.Call c) {
		String cinemaId = required(c, "cinema_id");
		cinema(cinemaId);
		JSONArray out = new JSONArray();
		for (JSONObject k : objects(data, "saleCoupons")) {
			if (!k.getJSONArray("cinemaIds").contains(cinemaId)) continue;
			out.add(new JSONObject(true).fluentPut("cardType", k.getString("cardType"))
					.fluentPut("info", new JSONObject(true).fluentPut("maskName", k.getString("maskName")))
					.fluentPut("description", k.getString("description"))
					.fluentPut("validTime", day(today + k.getIntValue("validDays") * DAY))
					.fluentPut("price", k.get("price")).fluentPut("vipPrice", k.get("vipPrice")));
		}
		return ok().fluentPut("coupons", out);
	}

	private boolean couponUsable(JSONObject coupon) {
		return !coupon.getBooleanValue("used") && coupon.getLongValue("expire") > System.currentTimeMillis();
	}

	/** Why a coupon cannot pay this order, or null. */
	private String couponProblem(JSONObject coupon, String uid, JSONObject order) {
		if (!uid.equals(coupon.getString("owner"))) return "优惠券未绑定到您的账户";
		if (coupon.getBooleanValue("used")) return "优惠券已使用";
		if (coupon.getLongValue("expire") <= System.currentTimeMillis()) return "优惠券已过期";
		if (order != null) {
			if (order.getString("planId") == null) return "该订单不能使用优惠券";
			JSONArray only = coupon.getJSONArray("cinemaIds");
			if (only != null && !only.contains(plans.get(order.getString("planId")).getString("cinemaId"))) return "该影院不能使用此优惠券";
		}
		return null;
	}

	private JSONObject couponJson(JSONObject coupon) {
		JSONObject j = new JSONObject(true);
		j.put("couponId", coupon.getString("couponId"));
		j.put("value", coupon.getBigDecimal("value"));
		j.put("maskName", coupon.getString("maskName"));
		j.put("info", new JSONObject(true).fluentPut("maskName", coupon.getString("maskName")));
		j.put("description", coupon.getString("info"));
		j.put("expireDate", day(coupon.getLongValue("expire")));
		j.put("expireDateLong", coupon.getLongValue("expire"));
		j.put("remainCount", couponUsable(coupon) ? 1 : 0);
		return j;
	}

	private JSONObject couponQuery(ApiServer.Call c) {
		String uid = uid(c);
		if (c.get("order_id") != null) {
			JSONObject o = order(c, uid);
			JSONArray right = new JSONArray(), wrong = new JSONArray();
			for (JSONObject coupon : coupons.values()) {
				if (!uid.equals(coupon.getString("owner")) || coupon.getBooleanValue("used")) continue;
				(couponProblem(coupon, uid, o) == null ? right : wrong).add(couponJson(coupon));
			}
			return ok().fluentPut("rightCoupon", right).fluentPut("wrongCoupon", wrong);
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject coupon : coupons.values()) {
			if (uid.equals(coupon.getString("owner")) && couponUsable(coupon)) list.add(couponJson(coupon));
		}
		int total = list.size();
		return ok().fluentPut("coupons", page(list, c.get("page"), c.get("count"))).fluentPut("total", total);
	}

	private JSONObject couponBind(ApiServer.Call c) {
		String uid = uid(c);
		JSONObject coupon = coupons.get(required(c, "coupon_id").trim());
		if (coupon == null) throw new Fail(FAIL, "券号不存在");
		if (coupon.getString("owner") != null) throw new Fail(FAIL, uid.equals(coupon.getString("owner")) ? "您已绑定过此券" : "此券已被绑定");
		if (coupon.getLongValue("expire") <= System.currentTimeMillis()) throw new Fail(FAIL, "优惠券已过期");
		coupon.put("owner", uid);
		return ok().fluentPut("coupon", couponJson(coupon));
	}

	private JSONObject couponCheck(ApiServer.Call c) {
		String uid = uid(c);
		if ("c".equals(c.get("order_type"))) {
			// ChargeByCardFragment sends coupon_id, the old VIP top-up coupon_no
			String card = c.get("coupon_no") != null ? c.get("coupon_no") : required(c, "coupon_id");
			for (JSONObject cc : objects(data, "chargeCards")) {
				if (cc.getString("cardNo").equals(card)) {
					if (cc.getString("usedBy") != null) throw new Fail(FAIL, "充值卡已使用");
					user(uid).put("chargeCard", card);
					JSONArray values = new JSONArray();
					values.add(new JSONObject(true).fluentPut("couponId", card).fluentPut("value", cc.getString("value")));
					return ok().fluentPut("values", values);
				}
			}
			throw new Fail(FAIL, "充值卡号无效");
		}
		JSONObject o = c.get("order_id") != null ? order(c, uid) : null;
		JSONObject detail = new JSONObject(true);
		JSONArray good = new JSONArray();
		for (String id : required(c, "coupon_ids").split(",")) {
			JSONObject coupon = coupons.get(id.trim());
			String why = coupon == null ? "优惠券不存在" : couponProblem(coupon, uid, o);
			if (why != null) detail.put(id.trim(), why);
			else good.add(couponJson(coupon));
		}
		return detail.isEmpty() ? ok().fluentPut("coupons", good) : ok().fluentPut("detail", detail);
	}

	private BigDecimal redTotal(String uid) {
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject r : redList(uid)) total = total.add(r.getBigDecimal("redRemainAmount"));
		return total;
	}

	private List<JSONObject> redList(String uid) {
		List<JSONObject> list = redPackets.get(uid);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			redPackets.put(uid, list);
		}
		List<JSONObject> live = new ArrayList<JSONObject>();
		for (JSONObject r : list) {
			if (r.getBigDecimal("redRemainAmount").signum() > 0 && date(r.getString("redUtimeEnd").substring(0, 10)) + DAY > System.currentTimeMillis()) live.add(r);
		}
		return live;
	}

	private void takeRed(String uid, BigDecimal amount) {
		for (JSONObject r : redList(uid)) {
			if (amount.signum() <= 0) break;
			BigDecimal take = amount.min(r.getBigDecimal("redRemainAmount"));
			r.put("redRemainAmount", r.getBigDecimal("redRemainAmount").subtract(take));
			amount = amount.subtract(take);
		}
	}

	private JSONObject redPacket(ApiServer.Call c, String name) {
		String uid = uid(c);
		if ("redEnvelopAccount".equals(name)) {
			List<JSONObject> live = redList(uid);
			JSONObject d = new JSONObject(true);
			d.put("totalAmount", money(redTotal(uid)));
			d.put("list", page(live, c.get("pageNumber"), c.get("pageSize")));
			JSONObject out = ok().fluentPut("data", d);
			JSONObject last = null;
			for (JSONObject r : live) if (last == null || r.getString("redUtimeEnd").compareTo(last.getString("redUtimeEnd")) < 0) last = r;
			if (last != null) out.put("lastExpires", last);
			return out;
		}
		if ("useRedEnvelop".equals(name)) {
			BigDecimal amount = decimal(c.get("orderAmount"));
			return ok().fluentPut("data", new JSONObject().fluentPut("availableAmount", money(amount.min(redTotal(uid)))));
		}
		return null;
	}

	// ------------------------------------------------------------------ collections, comments, friends

	private JSONObject relationSave(ApiServer.Call c) {
		String uid = uid(c);
		String movieId = movie(c.get("movie_id")).getString("movieId");
		Map<String, Integer> rel = relations(movieId);
		int r = parseInt(c.get("relation"), 0);
		if (r != 1 && r != 2) throw new Fail(FAIL, "参数错误");
		// one attitude per user and movie: the app counts each success once (MovieDetailAdapter)
		if (rel.containsKey(uid)) throw new Fail(FAIL, "已操作过了");
		rel.put(uid, r);
		return ok();
	}

	private JSONObject relationQuery(ApiServer.Call c) {
		String movieId = movie(c.get("movie_id")).getString("movieId");
		Map<String, Integer> rel = relations(movieId);
		int like = 0, dislike = 0;
		for (Integer r : rel.values()) if (r == 1) like++; else dislike++;
		String uid = optUid(c);
		Integer mine = uid == null ? null : rel.get(uid);
		return ok().fluentPut("result", new JSONObject(true).fluentPut("likeCount", like).fluentPut("dislikeCount", dislike)
				.fluentPut("relation", mine == null ? 0 : mine));
	}

	private JSONObject addWatched(ApiServer.Call c) {
		String uid = uid(c);
		JSONObject m = movie(c.get("movieId"));
		double point = Double.parseDouble(c.get("point") == null ? "0" : c.get("point"));
		JSONObject comment = newComment(uid, c, m.getString("movieId"), "1", m.getString("movieName"), point);
		JSONObject col = watchedEntry(m);
		col.put("point", String.valueOf(point));
		col.put("content", comment.getString("content"));
		col.put("attachPath", comment.getString("attachPath"));
		watched(uid).put(m.getString("movieId"), col);
		return ok().fluentPut("result", comment);
	}

	/** Collects movies (comma-separated ids) into the user's watched list, unscored; all or none, and ones already there stay as they are. */
	private void collect(String uid, String movieIds) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String id : movieIds.split(",")) found.add(movie(id.trim()));
		for (JSONObject m : found) {
			if (!watched(uid).containsKey(m.getString("movieId"))) watched(uid).put(m.getString("movieId"), watchedEntry(m));
		}
	}

	/** A movie in a user's watched list (status 2), without score or comment. */
	private JSONObject watchedEntry(JSONObject m) {
		JSONObject col = new JSONObject(true);
		col.put("favoriteId", String.valueOf(++nextId));
		col.put("movieId", m.getString("movieId"));
		col.put("filmName", m.getString("movieName"));
		col.put("posterPath", "/img/poster/" + m.getString("movieId") + ".png");
		col.put("status", 2);
		return col;
	}

	private JSONObject removeWatched(ApiServer.Call c) {
		watched(uid(c)).remove(c.get("movieId"));
		return ok();
	}

	private JSONObject setWanted(ApiServer.Call c, boolean add) {
		String uid = uid(c);
		String id = movie(c.get("film_id")).getString("movieId");
		if (add) wanted(uid).put(id, System.currentTimeMillis());
		else wanted(uid).remove(id);
		return ok();
	}

	private int wantCount(String movieId) {
		movie(movieId);
		int n = 0;
		for (Map<String, Long> w : wanted.values()) if (w.containsKey(movieId)) n++;
		return n;
	}

	private JSONObject collections(ApiServer.Call c, boolean watchedList) {
		String uid = c.get("other_id") != null ? c.get("other_id") : required(c, "user_id");
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (watchedList) {
			list.addAll(watched(uid).values());
		} else {
			for (Map.Entry<String, Long> e : wanted(uid).entrySet()) {
				JSONObject m = movies.get(e.getKey());
				list.add(new JSONObject(true).fluentPut("favoriteId", e.getKey()).fluentPut("movieId", e.getKey())
						.fluentPut("filmName", m.getString("movieName")).fluentPut("posterPath", "/img/poster/" + e.getKey() + ".png")
						.fluentPut("point", m.getString("score")).fluentPut("status", 1));
			}
		}
		Collections.reverse(list);
		int total = list.size();
		return ok().fluentPut("films", page(list, c.get("pageNum"), c.get("pageSize"))).fluentPut("total", total);
	}

	private JSONObject favoriteCinemas(ApiServer.Call c) {
		String uid = uid(c);
		JSONArray out = new JSONArray();
		for (String id : favCinemas(uid)) {
			if (c.get("cinema_id") != null && !c.get("cinema_id").equals(id)) continue;
			out.add(cinemaJson(cinemas.get(id), uid, null, 0, Long.MAX_VALUE));
		}
		return ok().fluentPut("cinemas", out);
	}

	private JSONObject addComment(ApiServer.Call c) {
		String uid = uid(c);
		String targetId = required(c, "target_id");
		String targetType = c.get("target_type");
		String targetName = movies.containsKey(targetId) ? movies.get(targetId).getString("movieName")
				: cinemas.containsKey(targetId) ? cinemas.get(targetId).getString("cinemaName") : null;
		if (c.get("order_id") != null) order(c, uid).put("commented", true);
		JSONObject comment = newComment(uid, c, targetId, targetType, targetName, parseInt(c.get("point"), 0));
		if (c.get("refer_id") != null) comment.put("referId", c.get("refer_id"));
		JSONObject share = new JSONObject(true);
		share.put("shareUrl", "/page/comment/" + comment.getString("commentId"));
		share.put("shareDetailUrl", "/page/comment/" + comment.getString("commentId") + "?detail=1");
		share.put("titile", targetName == null ? "我的评论" : "我评论了《" + targetName + "》");
		share.put("title", share.getString("titile"));
		return ok().fluentPut("comment", comment).fluentPut("share", share);
	}

	/** Comments by target type (1 movies, 2 cinemas), of one target and/or one user (user_id or friend_id), newest first;
	 * with comment_id, the replies to that comment. */
	private JSONObject queryComments(ApiServer.Call c) {
		String targetType = c.get("target_type");
		String targetId = c.get("target_id");
		String userId = c.get("user_id") != null ? c.get("user_id") : c.get("friend_id");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			JSONObject cm = comments.get(i);
			if (c.get("comment_id") != null ? !c.get("comment_id").equals(cm.getString("referId")) : cm.get("referId") != null) continue;
			if (targetType != null && !targetType.equals(cm.getString("targetType"))) continue;
			if (targetId != null && !targetId.equals(cm.getString("targetId"))) continue;
			if (userId != null && !userId.equals(cm.getString("userId"))) continue;
			found.add(cm);
		}
		return ok().fluentPut("comments", page(found, c.get("pageNum"), c.get("pageSize"))).fluentPut("total", found.size());
	}

	/** A user deletes one of their own comments, with its replies. */
	private JSONObject deleteComment(ApiServer.Call c) {
		String uid = uid(c);
		String id = required(c, "comment_id");
		for (JSONObject cm : comments) {
			if (id.equals(cm.getString("commentId"))) {
				if (!uid.equals(cm.getString("userId"))) throw new Fail(FAIL, "只能删除自己的评论");
				comments.remove(cm);
				comments.removeIf(r -> id.equals(r.getString("referId")));
				return ok();
			}
		}
		throw new Fail(FAIL, "评论不存在");
	}

	private JSONObject newComment(String uid, ApiServer.Call c, String targetId, String targetType, String targetName, double point) {
		String content = c.get("content");
		byte[] voice = c.files.get("comment_data");
		if ((content == null || content.trim().isEmpty()) && voice == null) throw new Fail(FAIL, "请输入评论内容");
		JSONObject u = user(uid);
		JSONObject cm = new JSONObject(true);
		cm.put("commentId", String.valueOf(++nextId));
		cm.put("userId", uid);
		cm.put("userName", u.getString("nickName"));
		cm.put("userAvatar", u.getString("headImg"));
		cm.put("targetId", targetId);
		cm.put("targetType", targetType);
		cm.put("targetName", targetName);
		cm.put("point", point);
		cm.put("commentType", voice != null ? "2" : "1");
		cm.put("content", content);
		if (voice != null) {
			String name = "voice_" + cm.getString("commentId");
			files.put(name, voice);
			cm.put("attachPath", "/files/" + name);
			cm.put("attachLength", c.get("attach_length"));
		}
		cm.put("time", System.currentTimeMillis());
		cm.put("createTimeDisplay", "刚刚");
		cm.put("relation", 0);
		comments.add(cm);
		return cm;
	}

	private JSONObject follow(ApiServer.Call c, boolean add) {
		String uid = uid(c);
		String friend = user(required(c, "friend_id")).getString("userId");
		if (friend.equals(uid)) throw new Fail(FAIL, "不能关注自己");
		if (add) follows(uid).add(friend);
		else follows(uid).remove(friend);
		return ok();
	}

	/** The app uploads its contacts' numbers DES-encrypted (ActivityAddFriendContacts); read back with the app's own EncryptUtil. */
	private JSONObject contactFriends(ApiServer.Call c) {
		String uid = optUid(c);
		JSONArray out = new JSONArray();
		for (String mobile : com.brivezo.util.EncryptUtil.decryptDES(required(c, "usernames"), "YOUR_KEY").split(",")) {
			if (mobile.isEmpty()) continue;
			String id = logins.get("26:" + mobile);
			out.add(platformFriend(id, uid).fluentPut("username", mobile));
		}
		return ok().fluentPut("result", out);
	}

	/** Weibo's friend list needs Weibo's server, which is not rebuilt: accounts that signed in with Weibo (site 2) stand for it. */
	private JSONObject sinaFriends(ApiServer.Call c) {
		String uid = uid(c);
		if (c.get("sina_token") == null || c.get("sina_token").isEmpty()) throw new Fail(FAIL, "微博授权已失效");
		JSONArray out = new JSONArray();
		for (Map.Entry<String, String> e : logins.entrySet()) {
			if (e.getKey().startsWith("2:") && !e.getValue().equals(uid)) out.add(platformFriend(e.getValue(), uid).fluentPut("username", e.getKey().substring(2)));
		}
		return ok().fluentPut("result", out).fluentPut("total", out.size());
	}

	/** Tencent Weibo's server is not rebuilt either: the accounts under tencentWeibo in data.json (userId: the account that bound it) stand for one's friends there, one's own name left out. */
	private JSONObject tencentFriends(ApiServer.Call c) {
		String uid = uid(c);
		if (c.get("access_token") == null || c.get("access_token").isEmpty()) throw new Fail(FAIL, "微博授权已失效");
		JSONArray out = new JSONArray();
		for (JSONObject t : objects(data, "tencentWeibo")) {
			if (t.getString("name").equals(c.get("name")) || uid.equals(t.getString("userId"))) continue;
			JSONObject f = platformFriend(t.getString("userId"), uid).fluentPut("username", t.getString("name"));
			if (t.getString("userId") == null) f.put("nickname", t.getString("nick"));
			out.add(f);
		}
		return ok().fluentPut("result", out).fluentPut("total", out.size());
	}

	/** status: 0 has an account, 1 no account (invite), 2 already followed. */
	private JSONObject platformFriend(String id, String viewer) {
		JSONObject f = new JSONObject(true);
		f.put("uid", id == null ? "0" : id);
		if (id != null) {
			f.put("nickname", users.get(id).getString("nickName"));
			f.put("headimg", users.get(id).getString("headImg"));
		}
		f.put("status", id == null ? 1 : viewer != null && follows(viewer).contains(id) ? 2 : 0);
		return f;
	}

	private Set<String> followers(String uid) {
		Set<String> out = new LinkedHashSet<String>();
		for (Map.Entry<String, Set<String>> e : follows.entrySet()) if (e.getValue().contains(uid)) out.add(e.getKey());
		return out;
	}

	private JSONObject friends(ApiServer.Call c, boolean following) {
		String uid = user(required(c, "user_id")).getString("userId");
		String viewer = optUid(c);
		String search = c.get("searchText");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String id : following ? follows(uid) : followers(uid)) {
			JSONObject u = users.get(id);
			if (search != null && !u.getString("nickName").contains(search)) continue;
			JSONObject f = new JSONObject(true);
			f.put("uid", id);
			f.put("nickname", u.getString("nickName"));
			f.put("headimg", u.getString("headImg"));
			f.put("sex", u.getString("sex"));
			boolean iFollow = viewer != null && follows(viewer).contains(id);
			f.put("status", iFollow ? (follows(id).contains(viewer) ? 2 : 1) : 0);
			list.add(f);
		}
		int total = list.size();
		return ok().fluentPut(following ? "favorites" : "followers", page(list, c.get("pageNum"), c.get("pageSize"))).fluentPut("total", total);
	}

	/** A movie's song recommended to some of the users one follows (older songs page); each is kept for them. */
	private JSONObject shareSong(ApiServer.Call c) {
		String uid = uid(c);
		String movieId = movie(required(c, "movie_id")).getString("movieId");
		String songId = required(c, "song_id");
		boolean found = false;
		for (JSONObject s : songs(movies.get(movieId))) found |= songId.equals(s.getString("songId"));
		if (!found) throw new Fail(FAIL, "歌曲不存在");
		List<String> to = new ArrayList<String>();
		for (String id : required(c, "friend_ids").split(",")) {
			if (id.trim().isEmpty()) continue;
			if (!follows(uid).contains(id.trim())) throw new Fail(FAIL, "只能推荐给关注的好友");
			to.add(id.trim());
		}
		if (to.isEmpty()) throw new Fail(FAIL, "请选择好友");
		for (String id : to) {
			songShares.add(new JSONObject(true).fluentPut("from", uid).fluentPut("to", id).fluentPut("movieId", movieId)
					.fluentPut("songId", songId).fluentPut("time", System.currentTimeMillis()));
		}
		return ok();
	}

	// ------------------------------------------------------------------ dating (约电影) and home pages

	private JSONObject newDatemovie(String kotaId, String uid, String movieId, String cityId, String commentType, String content) {
		JSONObject share = new JSONObject(true);
		share.put("kotaId", kotaId);
		share.put("userId", uid);
		share.put("movieId", movie(movieId).getString("movieId"));
		share.put("cityId", cityId);
		share.put("commentType", commentType);
		share.put("content", content);
		share.put("created", System.currentTimeMillis());
		share.put("requests", new JSONObject(true));
		share.put("likes", new LinkedHashSet<String>());
		datemovies.put(kotaId, share);
		return share;
	}

	private JSONObject datemovieRequest(String uid, String commentType, String content) {
		JSONObject r = new JSONObject(true);
		r.put("userId", uid);
		r.put("status", 1);
		r.put("commentType", commentType);
		r.put("content", content);
		r.put("time", System.currentTimeMillis());
		return r;
	}

	private JSONObject datemovie(String kotaId) {
		JSONObject share = kotaId == null ? null : datemovies.get(kotaId);
		if (share == null) throw new Fail(FAIL, "约电影不存在");
		return share;
	}

	/** The shares in a city (all cities when none is named), newest first. */
	private List<JSONObject> sharesIn(String cityId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject share : datemovies.values()) {
			if (cityId == null || cityId.equals(share.getString("cityId"))) out.add(0, share);
		}
		return out;
	}

	private JSONObject shareUser(String uid) {
		JSONObject u = user(uid);
		return new JSONObject(true).fluentPut("userId", uid).fluentPut("nickName", u.getString("nickName")).fluentPut("headImg", u.getString("headImg"));
	}

	/** A share as the app's Datemovie / DatemovieFeeds / KotaShare read it (one superset of their fields). */
	private JSONObject shareJson(JSONObject share, String viewer) {
		String uid = share.getString("userId");
		JSONObject u = user(uid);
		JSONObject m = movies.get(share.getString("movieId"));
		JSONObject j = new JSONObject(true);
		j.put("kotaId", share.getString("kotaId"));
		j.put("id", share.getString("kotaId"));
		j.put("shareId", uid);
		j.put("shareNickname", u.getString("nickName"));
		j.put("shareHeadimg", u.getString("headImg"));
		j.put("shareSex", u.getIntValue("sex"));
		j.put("shareUser", shareUser(uid));
		j.put("filmId", m.getString("movieId"));
		j.put("filmName", m.getString("movieName"));
		j.put("posterPath", "/img/poster/" + m.getString("movieId") + ".png");
		j.put("movie", movieJson(m, share.getString("cityId")));
		String planId = share.getString("planId");
		if (planId != null) {
			JSONObject p = plans.get(planId);
			JSONObject cinema = cinemas.get(p.getString("cinemaId"));
			j.put("cinemaId", cinema.getString("cinemaId"));
			j.put("cinemaName", cinema.getString("cinemaName"));
			j.put("hallName", halls.get(p.getString("hallId")).getString("hallName"));
			j.put("ticketId", planId);
			j.put("ticketTime", time(p.getLongValue("time")));
			j.put("lang", p.getString("language"));
			j.put("screenSize", p.getString("screenType").contains("IMAX") ? "IMAX" : "");
			j.put("screenDegree", p.getString("screenType").contains("3D") ? "3" : "2");
			j.put("seatNo", share.getString("seats"));
			j.put("shareSeatInfo", share.getString("seats"));
		}
		j.put("createTime", time(share.getLongValue("created")));
		j.put("commentType", share.getIntValue("commentType"));
		j.put("content", share.getString("content"));
		j.put("kotaComment", new JSONObject(true).fluentPut("commentType", share.getIntValue("commentType")).fluentPut("content", share.getString("content")));
		@SuppressWarnings("unchecked")
		Set<String> likes = (Set<String>) share.get("likes");
		j.put("loveNum", likes.size());
		j.put("isLove", viewer != null && likes.contains(viewer) ? 1 : 0);
		JSONObject requests = share.getJSONObject("requests");
		j.put("requestNum", requests.size());
		// 0: the viewer may ask to join, 1: the viewer asked and waits for an answer
		j.put("status", viewer != null && requests.containsKey(viewer) ? 1 : 0);
		return j;
	}

	/** Movies people are dating for in the city, with how many men and women wait and how many dates were agreed. */
	private JSONObject activeMovies(ApiServer.Call c) {
		Map<String, JSONObject> byMovie = new LinkedHashMap<String, JSONObject>();
		for (JSONObject share : sharesIn(c.get("city_id"))) {
			String movieId = share.getString("movieId");
			JSONObject dm = byMovie.get(movieId);
			if (dm == null) {
				JSONObject m = movies.get(movieId);
				dm = new JSONObject(true).fluentPut("kotaId", share.getString("kotaId")).fluentPut("filmName", m.getString("movieName"))
						.fluentPut("posterPath", "/img/poster/" + movieId + ".png").fluentPut("movie", movieJson(m, c.get("city_id")))
						.fluentPut("man", 0).fluentPut("women", 0).fluentPut("successCount", 0);
				byMovie.put(movieId, dm);
			}
			String sexKey = "2".equals(user(share.getString("userId")).getString("sex")) ? "women" : "man";
			dm.put(sexKey, dm.getIntValue(sexKey) + 1);
			for (Object r : share.getJSONObject("requests").values()) {
				if (((JSONObject) r).getIntValue("status") == 2) dm.put("successCount", dm.getIntValue("successCount") + 1);
			}
		}
		return ok().fluentPut("result", page(new ArrayList<JSONObject>(byMovie.values()), c.get("pageNum"), c.get("pageSize")));
	}

	private JSONObject activeUsers(ApiServer.Call c) {
		Set<String> seen = new LinkedHashSet<String>();
		for (JSONObject share : sharesIn(c.get("city_id"))) seen.add(share.getString("userId"));
		JSONArray out = new JSONArray();
		for (String uid : seen) out.add(new JSONObject(true).fluentPut("userId", uid).fluentPut("user", userJson(user(uid), false)));
		return ok().fluentPut("result", out);
	}

	/** A movie's shares (film_id; type 1 men, 0 women, else all), or the nearby ones (all movies). */
	private JSONObject shareList(ApiServer.Call c, boolean nearby) {
		String viewer = optUid(c);
		String film = c.get("film_id");
		int type = parseInt(c.get("type"), 3);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject share : sharesIn(c.get("city_id"))) {
			if (film != null && !film.equals(share.getString("movieId"))) continue;
			boolean woman = "2".equals(user(share.getString("userId")).getString("sex"));
			if ((type == 1 && woman) || (type == 0 && !woman)) continue;
			out.add(shareJson(share, viewer));
		}
		return ok().fluentPut("list", page(out, c.get("pageNum"), c.get("pageSize"))).fluentPut("total", out.size());
	}

	/** The movies one can date for: those showing in the city now. */
	private JSONObject dateMovies(ApiServer.Call c) {
		String city = c.get("city_id");
		JSONArray out = new JSONArray();
		for (JSONObject m : movies.values()) {
			JSONObject j = movieJson(m, city);
			if (j.getBooleanValue("hasPlan")) out.add(j);
		}
		return ok().fluentPut("movies", out);
	}

	/** A signed-in user starts a dating share for a movie, with a text or voice message. */
	private JSONObject organizeDatemovie(ApiServer.Call c) {
		String uid = uid(c);
		String content = c.get("content");
		byte[] voice = c.files.get("comment_data");
		if ((content == null || content.trim().isEmpty()) && voice == null) throw new Fail(FAIL, "说点什么吧");
		JSONObject share = newDatemovie(String.valueOf(++nextId), uid, required(c, "film_id"), c.get("city_id"), voice != null ? "2" : "1", content);
		return ok().fluentPut("kotaId", share.getString("kotaId"));
	}

	/** A signed-in user asks to join someone's share, with a message; once per share, never one's own. */
	private JSONObject askToJoin(ApiServer.Call c) {
		String uid = uid(c);
		JSONObject share = datemovie(c.get("entity.kotaQuoteId"));
		if (uid.equals(share.getString("userId"))) throw new Fail(FAIL, "不能对自己进行操作！");
		if (share.getJSONObject("requests").containsKey(uid)) throw new Fail(FAIL, "已经申请过了，等待回复吧");
		String content = c.get("content");
		if ((content == null || content.trim().isEmpty()) && c.files.get("comment_data") == null) throw new Fail(FAIL, "亲，消息不能为空!");
		share.getJSONObject("requests").put(uid, datemovieRequest(uid, c.get("comment_type"), content));
		return ok();
	}

	/** The requests to one of the signed-in user's shares (as KotaShare: who asks, with the share's seat). */
	private JSONObject kotaInvites(ApiServer.Call c) {
		String uid = uid(c);
		JSONObject share = datemovie(c.get("kota_id"));
		if (!uid.equals(share.getString("userId"))) throw new Fail(FAIL, "只能查看自己的约电影");
		JSONArray out = new JSONArray();
		for (Object o : share.getJSONObject("requests").values()) {
			JSONObject r = (JSONObject) o;
			if (r.getIntValue("status") != 1) continue;
			JSONObject j = shareJson(share, uid);
			JSONObject asker = user(r.getString("userId"));
			j.put("requestId", r.getString("userId"));
			j.put("requestNickname", asker.getString("nickName"));
			j.put("requestHeadimg", asker.getString("headImg"));
			j.put("requestSex", asker.getIntValue("sex"));
			out.add(j);
		}
		return ok().fluentPut("result", out);
	}

	/** The sharer agrees (2) or ignores (3) one request. */
	private JSONObject respondToRequest(ApiServer.Call c) {
		String uid = uid(c);
		JSONObject share = datemovie(c.get("entity.kotaQuoteId"));
		if (!uid.equals(share.getString("userId"))) throw new Fail(FAIL, "只能回复自己的约电影");
		JSONObject r = share.getJSONObject("requests").getJSONObject(required(c, "request_uid"));
		if (r == null) throw new Fail(FAIL, "申请不存在");
		int status = parseInt(c.get("entity.status"), 0);
		if (status != 2 && status != 3) throw new Fail(FAIL, "缺少参数 entity.status");
		r.put("status", status);
		return ok();
	}

	/** Dating messages of the signed-in user: requests to their shares, and answers to their requests. */
	private JSONObject datemovieMessages(ApiServer.Call c) {
		String uid = uid(c);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject share : sharesIn(null)) {
			for (Object o : share.getJSONObject("requests").values()) {
				JSONObject r = (JSONObject) o;
				boolean toMe = uid.equals(share.getString("userId"));
				if (!toMe && !(uid.equals(r.getString("userId")) && r.getIntValue("status") != 1)) continue;
				JSONObject f = feed(share.getString("kotaId") + "-" + r.getString("userId"), toMe ? 0 : r.getIntValue("status"), r.getLongValue("time"), share, uid);
				f.put("shareUser", shareUser(toMe ? r.getString("userId") : share.getString("userId")));
				f.put("kotaComment", new JSONObject(true).fluentPut("commentType", parseInt(r.getString("commentType"), 1)).fluentPut("content", r.getString("content")));
				out.add(f);
			}
		}
		return ok().fluentPut("result", page(out, c.get("pageNum"), c.get("pageSize")));
	}

	private JSONObject feed(String id, int status, long time, JSONObject share, String viewer) {
		JSONObject f = new JSONObject(true);
		f.put("id", id);
		f.put("status", status);
		f.put("createTime", time(time));
		if (share != null) {
			JSONObject kota = shareJson(share, viewer);
			f.put("kota", kota);
			f.put("movie", kota.get("movie"));
			f.put("kotaComment", kota.get("kotaComment"));
			f.put("shareUser", kota.get("shareUser"));
			f.put("isRequest", kota.getIntValue("status"));
		}
		return f;
	}

	/** A user's home-page feed, newest first: dating shares (status 7), movies watched (10) and wanted (16). */
	private JSONObject feeds(String uid, ApiServer.Call c) {
		user(uid);
		String viewer = optUid(c);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject share : sharesIn(null)) {
			if (uid.equals(share.getString("userId"))) out.add(feed(share.getString("kotaId"), 7, share.getLongValue("created"), share, viewer));
		}
		for (JSONObject w : watched(uid).values()) {
			JSONObject f = feed("w" + w.getString("favoriteId"), 10, today, null, viewer);
			f.put("movie", movieJson(movies.get(w.getString("movieId")), null));
			out.add(f);
		}
		for (Map.Entry<String, Long> e : wanted(uid).entrySet()) {
			JSONObject f = feed("l" + e.getKey(), 16, e.getValue(), null, viewer);
			f.put("movie", movieJson(movies.get(e.getKey()), null));
			out.add(f);
		}
		Collections.sort(out, (a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
		return ok().fluentPut("result", page(out, c.get("pageNum"), c.get("pageSize")));
	}

	/** The chat partners' names and avatars (user_ids comma-separated); unknown ids are left out. */
	private JSONObject smallUsers(ApiServer.Call c) {
		JSONArray out = new JSONArray();
		for (String id : required(c, "user_ids").split(",")) {
			JSONObject u = users.get(id.trim());
			if (u != null) out.add(new JSONObject(true).fluentPut("userId", id.trim()).fluentPut("nickname", u.getString("nickName")).fluentPut("headimg", u.getString("headImg")));
		}
		return ok().fluentPut("users", out);
	}

	/** A like (like_type 2: a dating share); once per user. */
	private JSONObject addLike(ApiServer.Call c) {
		String uid = uid(c);
		if (!"2".equals(c.get("like_type"))) throw new Fail(FAIL, "不支持的类型");
		@SuppressWarnings("unchecked")
		Set<String> likes = (Set<String>) datemovie(c.get("target_id")).get("likes");
		if (!likes.add(uid)) throw new Fail(FAIL, "您已经操作成功");
		return ok();
	}

	// ------------------------------------------------------------------ posts

	private JSONObject sns(ApiServer.Call c, String what) {
		switch (what) {
			case "article/detail": return ok().fluentPut("result", articleJson(article(c), optUid(c)));
			case "attach/upload": return attachUpload(c);
			case "article/create": return articleCreate(c);
			case "article/up/list": {
				JSONArray out = new JSONArray();
				for (Object id : (Set<?>) article(c).get("upBy")) out.add(authorJson(id.toString(), optUid(c)));
				return ok().fluentPut("result", out);
			}
			case "article/up": {
				String uid = uid(c);
				@SuppressWarnings("unchecked") Set<Object> up = (Set<Object>) article(c).get("upBy");
				up.add(uid);
				return ok().fluentPut("result", user(uid).getString("headImg"));
			}
			case "article/faverite": {
				String uid = uid(c);
				@SuppressWarnings("unchecked") Set<Object> fav = (Set<Object>) article(c).get("favBy");
				if ("1".equals(c.get("type"))) fav.add(uid);
				else fav.remove(uid);
				return ok().fluentPut("result", fav.contains(uid) ? 1 : 0);
			}
			case "article/del": {
				String uid = uid(c);
				JSONObject a = article(c);
				if (!uid.equals(a.getString("authorId"))) throw new Fail(FAIL, "只能删除自己的帖子");
				a.put("deleted", true);
				return ok().fluentPut("result", 1);
			}
			case "comment/add": {
				String uid = uid(c);
				JSONObject a = article(c);
				String content = c.get("content");
				if (content == null || content.trim().isEmpty()) throw new Fail(FAIL, "请输入回复内容");
				JSONObject r = new JSONObject(true);
				r.put("commentId", ++nextId);
				r.put("authorId", uid);
				r.put("content", content);
				r.put("time", System.currentTimeMillis());
				r.put("upBy", new LinkedHashSet<Object>());
				replies(a).add(r);
				return ok().fluentPut("result", replyJson(a, r, uid));
			}
			case "comment/list": {
				JSONObject a = article(c);
				String uid = optUid(c);
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject r : replies(a)) list.add(replyJson(a, r, uid));
				int total = list.size();
				JSONObject result = new JSONObject(true).fluentPut("result", page(list, c.get("page"), c.get("rows"))).fluentPut("total", total);
				return ok().fluentPut("result", result).fluentPut("total", total);
			}
			case "comment/up": {
				String uid = uid(c);
				for (JSONObject a : articles.values()) {
					for (JSONObject r : replies(a)) {
						if (String.valueOf(r.get("commentId")).equals(c.get("comment_id"))) {
							@SuppressWarnings("unchecked") Set<Object> up = (Set<Object>) r.get("upBy");
							if (!up.add(uid)) throw new Fail(FAIL, "已点赞");
							return ok().fluentPut("result", up.size());
						}
					}
				}
				throw new Fail(FAIL, "回复不存在");
			}
			case "content/report": {
				String uid = uid(c);
				article(c);
				if (c.get("type_ids") == null || c.get("type_ids").isEmpty()) throw new Fail(FAIL, "请选择举报类型");
				reports.add(new JSONObject(true).fluentPut("articleId", c.get("article_id")).fluentPut("userId", uid)
						.fluentPut("types", c.get("type_ids")).fluentPut("content", c.get("content")));
				return ok().fluentPut("result", reports.size());
			}
			case "content/report/type/list": return ok().fluentPut("result", data.getJSONArray("reportTypes"));
			case "mine/subscribe/list": {
				String uid = uid(c);
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (String id : follows(uid)) {
					JSONObject u = users.get(id);
					list.add(new JSONObject(true).fluentPut("userId", id).fluentPut("title", u.getString("nickName"))
							.fluentPut("head", u.getString("headImg")).fluentPut("desc", u.getString("signature")));
				}
				return ok().fluentPut("result", page(list, c.get("page"), c.get("rows")));
			}
			case "mine/article/list":
			case "mine/faverite/list": {
				// the user's own posts (BbsArticle), or the posts the user favourited (FavoriteArticle: {article}); newest first
				String uid = uid(c);
				boolean mine = what.equals("mine/article/list");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject a : newestFirst(articles.values())) {
					if (a.getBooleanValue("deleted")) continue;
					if (mine && uid.equals(a.getString("authorId"))) list.add(articleJson(a, uid));
					if (!mine && ((Set<?>) a.get("favBy")).contains(uid)) list.add(new JSONObject(true).fluentPut("article", articleJson(a, uid)));
				}
				return ok().fluentPut("result", page(list, c.get("page"), c.get("rows"))).fluentPut("total", list.size());
			}
			case "mine/comment/list": {
				// the user's replies, each with the post it answers (ReplyArticle); newest first
				String uid = uid(c);
				Map<JSONObject, JSONObject> articleOf = new java.util.IdentityHashMap<JSONObject, JSONObject>();
				for (JSONObject a : articles.values()) {
					if (a.getBooleanValue("deleted")) continue;
					for (JSONObject r : replies(a)) if (uid.equals(r.getString("authorId"))) articleOf.put(r, a);
				}
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject r : newestFirst(articleOf.keySet())) {
					list.add(new JSONObject(true).fluentPut("commentId", r.get("commentId")).fluentPut("content", r.getString("content"))
							.fluentPut("createTime", minute(r.getLongValue("time"))).fluentPut("article", articleJson(articleOf.get(r), uid)));
				}
				return ok().fluentPut("result", page(list, c.get("page"), c.get("rows"))).fluentPut("total", list.size());
			}
			case "movie/article/list":
			case "article/list/search":
			case "cinema/article/list": {
				// the older version's lists of a movie's (by plate) or a cinema's posts: {result: [...], total}
				String uid = optUid(c);
				String ids = c.get("movie_ids") != null ? c.get("movie_ids") : c.get("cinema_ids");
				String key = c.get("movie_ids") != null ? "movieId" : "cinemaId";
				Set<String> wantedIds = new LinkedHashSet<String>();
				if (ids != null) for (String s : ids.split(",")) if (!s.trim().isEmpty()) wantedIds.add(s.trim());
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject a : newestFirst(articles.values())) {
					if (a.getBooleanValue("deleted") || !wantedIds.contains(a.getString(key))) continue;
					if (c.get("plate_ids") != null && !c.get("plate_ids").equals(a.getString("plateId"))) continue;
					list.add(articleJson(a, uid));
				}
				JSONObject result = new JSONObject(true).fluentPut("result", page(list, c.get("page"), c.get("rows"))).fluentPut("total", list.size());
				return ok().fluentPut("result", result);
			}
			case "article/list": {
				String uid = optUid(c);
				Set<String> authors = new LinkedHashSet<String>();
				if (c.get("author_id") != null) for (String s : c.get("author_id").split(",")) if (!s.trim().isEmpty()) authors.add(s.trim());
				// the posts of the authors the call names, newest first
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject a : newestFirst(articles.values())) {
					if (a.getBooleanValue("deleted") || !authors.contains(a.getString("authorId"))) continue;
					list.add(articleJson(a, uid));
				}
				return ok().fluentPut("result", page(list, c.get("page"), c.get("rows"))).fluentPut("total", list.size());
			}
			default: return null;
		}
	}

	/** Stores uploaded files (file0.jpg, file1.jpg, ... of attach_type 1 picture, 2 voice, 3 video) as attachments. */
	private JSONObject attachUpload(ApiServer.Call c) {
		uid(c);
		if (c.files.isEmpty()) throw new Fail(FAIL, "请选择要上传的文件");
		JSONArray out = new JSONArray();
		for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
			String id = String.valueOf(++nextId);
			String name = "attach" + id + "_" + f.getKey();
			files.put(name, f.getValue());
			JSONObject attach = new JSONObject(true).fluentPut("attachId", id).fluentPut("attachType", parseInt(c.get("attach_type"), 1))
					.fluentPut("url", "/files/" + name);
			attaches.put(id, attach);
			out.add(attach);
		}
		return ok().fluentPut("result", out);
	}

	/** A post of the signed-in user from the older publish pages: its text, movie, order and uploaded attachments. */
	private JSONObject articleCreate(ApiServer.Call c) {
		String uid = uid(c);
		String content = c.get("content");
		if (content == null || content.trim().isEmpty()) throw new Fail(FAIL, "请输入文字");
		JSONArray imageUrls = new JSONArray();
		JSONObject a = new JSONObject(true);
		for (String id : c.get("attaches") == null ? new String[0] : c.get("attaches").split(",")) {
			JSONObject attach = attaches.get(id.trim());
			if (attach == null) continue;
			if (attach.getIntValue("attachType") == 1) imageUrls.add(attach.getString("url"));
			else a.put("media", attach.getString("url"));
		}
		int id = ++nextId;
		a.put("articleId", id);
		a.put("authorId", uid);
		a.put("type", parseInt(c.get("type"), 1));
		// the publish pages send only the text: it is the post's title too, the row text of the lists
		a.put("title", content);
		a.put("content", content);
		a.put("movieId", c.get("movie_id"));
		a.put("cinemaId", c.get("cinema_id"));
		a.put("orderId", c.get("order_id"));
		if (!imageUrls.isEmpty()) a.put("imageUrls", imageUrls);
		a.put("time", System.currentTimeMillis());
		a.put("upBy", new LinkedHashSet<Object>());
		a.put("favBy", new LinkedHashSet<Object>());
		a.put("replies", new ArrayList<JSONObject>());
		articles.put(id, a);
		return ok().fluentPut("result", articleJson(a, uid));
	}

	/** The signed-in user's ticketed orders to review, newest first, each with its post once one was written for it. */
	private JSONObject commentOrders(ApiServer.Call c) {
		String uid = uid(c);
		List<JSONObject> list = new ArrayList<JSONObject>();
		int reviewed = 0;
		for (JSONObject o : orders.values()) {
			if (!uid.equals(o.getString("userId")) || o.getBooleanValue("deleted") || o.getString("planId") == null || !"4".equals(status(o))) continue;
			JSONObject plan = plans.get(o.getString("planId"));
			JSONObject j = new JSONObject(true).fluentPut("orderId", o.getString("orderId"))
					.fluentPut("plan", planJson(plan).fluentPut("planTime", time(plan.getLongValue("time"))));
			for (JSONObject a : articles.values()) {
				if (a.getBooleanValue("deleted") || !o.getString("orderId").equals(a.getString("orderId"))) continue;
				reviewed++;
				j.put("commentOrder", new JSONObject(true).fluentPut("commentId", a.getString("articleId"))
						.fluentPut("integral", data.getIntValue("commentIntegral")).fluentPut("movieId", a.getString("movieId"))
						.fluentPut("orderNo", o.getString("orderId")).fluentPut("url", "/page/article/" + a.getString("articleId"))
						.fluentPut("userId", uid));
				break;
			}
			list.add(j);
		}
		Collections.reverse(list);
		int total = list.size();
		return ok().fluentPut("orders", page(list, c.get("page"), c.get("count"))).fluentPut("total", total)
				.fluentPut("commentStandingTip", "评价观影订单，每单奖励" + data.getIntValue("commentIntegral") + "积分（已评价"
						+ reviewed + "单，待评价" + (total - reviewed) + "单）");
	}

	private JSONObject article(ApiServer.Call c) {
		JSONObject a = articles.get(parseInt(c.get("article_id"), -1));
		if (a == null || a.getBooleanValue("deleted")) throw new Fail(FAIL, "帖子不存在或已删除");
		return a;
	}

	@SuppressWarnings("unchecked")
	private List<JSONObject> replies(JSONObject a) {
		return (List<JSONObject>) a.get("replies");
	}

	private JSONObject articleJson(JSONObject a, String viewer) {
		JSONObject j = new JSONObject(true);
		int id = a.getIntValue("articleId");
		j.put("articleId", id);
		j.put("type", a.getIntValue("type"));
		j.put("title", a.getString("title"));
		j.put("content", a.getString("content"));
		j.put("movieId", a.getString("movieId"));
		j.put("tip", a.getString("tip"));
		j.put("url", "/page/article/" + id);
		j.put("author", authorJson(a.getString("authorId"), viewer));
		JSONArray images = new JSONArray();
		if (a.getJSONArray("imageUrls") != null) {
			images.add(new JSONObject(true).fluentPut("type", 1).fluentPut("files", a.getJSONArray("imageUrls")));
		} else if (a.getIntValue("images") > 0) {
			images.add(new JSONObject(true).fluentPut("type", 1).fluentPut("files", galleryUrls("post", String.valueOf(id), a.getIntValue("images"))));
		}
		if (a.getString("media") != null) {
			images.add(new JSONObject(true).fluentPut("type", a.getIntValue("type")).fluentPut("files", new JSONArray().fluentAdd(a.getString("media"))));
		}
		j.put("images", images);
		Set<?> up = (Set<?>) a.get("upBy");
		Set<?> fav = (Set<?>) a.get("favBy");
		j.put("upNum", up.size());
		j.put("replyNum", replies(a).size());
		j.put("isUp", viewer != null && up.contains(viewer) ? 1 : 0);
		j.put("isFaverite", viewer != null && fav.contains(viewer) ? 1 : 0);
		j.put("publishTime", minute(a.getLongValue("time")));
		j.put("share", new JSONObject(true).fluentPut("url", "/page/article/" + id).fluentPut("title", a.getString("title"))
				.fluentPut("image", "/img/post/" + id + "_1.png"));
		return j;
	}

	private JSONObject replyJson(JSONObject a, JSONObject r, String viewer) {
		Set<?> up = (Set<?>) r.get("upBy");
		return new JSONObject(true).fluentPut("commentId", r.get("commentId")).fluentPut("articleId", a.getIntValue("articleId"))
				.fluentPut("content", r.getString("content")).fluentPut("createTime", minute(r.getLongValue("time")))
				.fluentPut("author", authorJson(r.getString("authorId"), viewer)).fluentPut("upNum", up.size())
				.fluentPut("isUp", viewer != null && up.contains(viewer) ? 1 : 0);
	}

	private JSONObject authorJson(String uid, String viewer) {
		JSONObject u = user(uid);
		return new JSONObject(true).fluentPut("userId", uid).fluentPut("userName", u.getString("nickName"))
				.fluentPut("head", u.getString("headImg")).fluentPut("userGroup", u.getString("userGroup"))
				.fluentPut("userGroupId", u.getIntValue("userGroupId"))
				.fluentPut("rel", viewer != null && follows(viewer).contains(uid) ? "已关注" : ""); // shown as is (UserInfoLayout)
	}

	// ------------------------------------------------------------------ helpers

	private String session(ApiServer.Call c) {
		String s = c.get("session_id");
		if (s == null || s.isEmpty()) s = c.header("session_id");
		return s == null || s.isEmpty() ? null : s;
	}

	/** The signed-in user, or null. */
	private String optUid(ApiServer.Call c) {
		String s = session(c);
		if (s == null) return null;
		Long t = sessionTimes.get(s);
		if (t == null || System.currentTimeMillis() - t > SESSION_TTL) {
			sessions.remove(s);
			sessionTimes.remove(s);
			return null;
		}
		return sessions.get(s);
	}

	/** The signed-in user; status -99 when the session is unknown or expired. */
	private String uid(ApiServer.Call c) {
		String uid = optUid(c);
		if (uid == null) throw new Fail(LOGIN_EXPIRED, "登录已失效，请重新登录");
		return uid;
	}

	private JSONObject user(String uid) {
		JSONObject u = users.get(uid);
		if (u == null) throw new Fail(FAIL, "用户不存在");
		return u;
	}

	private JSONObject movie(String id) {
		JSONObject m = id == null ? null : movies.get(id);
		if (m == null) throw new Fail(FAIL, "影片不存在");
		return m;
	}

	private JSONObject cinema(String id) {
		JSONObject c = id == null ? null : cinemas.get(id);
		if (c == null) throw new Fail(FAIL, "影院不存在");
		return c;
	}

	private JSONObject plan(String id) {
		JSONObject p = id == null ? null : plans.get(id);
		if (p == null) throw new Fail(FAIL, "场次不存在");
		return p;
	}

	private Map<String, String> locks(String planId) {
		Map<String, String> m = seatLocks.get(planId);
		if (m == null) {
			m = new HashMap<String, String>();
			seatLocks.put(planId, m);
		}
		return m;
	}

	private Set<String> favCinemas(String uid) {
		Set<String> s = favCinemas.get(uid);
		if (s == null) favCinemas.put(uid, s = new LinkedHashSet<String>());
		return s;
	}

	private Map<String, Long> wanted(String uid) {
		Map<String, Long> m = wanted.get(uid);
		if (m == null) wanted.put(uid, m = new LinkedHashMap<String, Long>());
		return m;
	}

	private Map<String, JSONObject> watched(String uid) {
		Map<String, JSONObject> m = watched.get(uid);
		if (m == null) watched.put(uid, m = new LinkedHashMap<String, JSONObject>());
		return m;
	}

	private Map<String, Integer> relations(String movieId) {
		Map<String, Integer> m = movieRelations.get(movieId);
		if (m == null) movieRelations.put(movieId, m = new HashMap<String, Integer>());
		return m;
	}

	private Set<String> follows(String uid) {
		Set<String> s = follows.get(uid);
		if (s == null) follows.put(uid, s = new LinkedHashSet<String>());
		return s;
	}

	private static String required(ApiServer.Call c, String name) {
		String v = c.get(name);
		if (v == null || v.isEmpty()) throw new Fail(FAIL, "缺少参数 " + name);
		return v;
	}

	private static JSONObject ok() {
		JSONObject j = new JSONObject(true);
		j.put("status", OK);
		j.put("time", System.currentTimeMillis());
		return j;
	}

	/** Posts or replies, newest first by their time. */
	private static List<JSONObject> newestFirst(java.util.Collection<JSONObject> list) {
		List<JSONObject> out = new ArrayList<JSONObject>(list);
		Collections.sort(out, (a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
		return out;
	}

	static List<JSONObject> objects(JSONObject o, String key) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = o == null ? null : o.getJSONArray(key);
		if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
		return out;
	}

	private static List<JSONObject> filter(List<JSONObject> list, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list) if (value == null || value.equals(o.getString(key))) out.add(o);
		return out;
	}

	/** page is 1-based; no page or count gives the whole list. */
	private static <T> List<T> page(List<T> list, String page, String count) {
		int p = parseInt(page, 0), n = parseInt(count, 0);
		if (p <= 0 || n <= 0) return list;
		int from = Math.min(list.size(), (p - 1) * n);
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + n)));
	}

	private static int parseInt(String s, int def) {
		try {
			return s == null ? def : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static BigDecimal decimal(String s) {
		try {
			return s == null ? BigDecimal.ZERO : new BigDecimal(s.trim()).max(BigDecimal.ZERO);
		} catch (NumberFormatException e) {
			throw new Fail(FAIL, "金额不正确");
		}
	}

	private static BigDecimal money(BigDecimal v) {
		return v.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	private static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	private static String minute(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	private static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	private static long date(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(s.trim()).getTime();
		} catch (Exception e) {
			throw new Fail(FAIL, "日期格式不正确");
		}
	}

	/** As the app's TextUtil.urlEncode (net/util/Utils.urlEncode): %20 for a space, %2A for '*'; plain URLEncoder form also taken. */
	static String urlEncode(String s, boolean percent20) {
		try {
			String e = URLEncoder.encode(s, "UTF-8");
			return percent20 ? e.replace("+", "%20").replace("*", "%2A") : e;
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A failed call: its status, message and any extra top-level keys. */
	static final class Fail extends RuntimeException {
		final int status;
		JSONObject extra;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	static final class Reply {
		final int code;
		final String contentType;
		final byte[] body;

		Reply(int code, String contentType, byte[] body) {
			this.code = code;
			this.contentType = contentType;
			this.body = body;
		}

		static Reply text(int code, String text) {
			return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		static Reply png(byte[] png) {
			return new Reply(200, "image/png", png);
		}

		/** Paths of this server in the data (/img/, /files/, /page/, /captcha) become full URLs. */
		static Reply json(JSONObject o, String base) {
			String s = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
			for (String p : new String[]{"/img/", "/files/", "/page/", "/captcha", "/media/"}) {
				s = s.replace("\"" + p, "\"" + base + p);
			}
			return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}
}
