/*
 * Keeps the signed-in user in two static fields, a User with the account and session data and a
 * UserDetail with profile data. init loads both from UserPreferences, and every setter writes the
 * changed object back there. Login runs login, then UserQuery.login, then onLoginSuccess, which
 * stores the user, posts a login event and asks for the detail. The caller's listener is only told
 * of success after that detail reply, through OnRespondUserDetailListener. Every failure path runs
 * logout, which tells the server, posts a logout event and wipes caches, stored user data and
 * OAuth links. When nobody is signed in the getters return fallbacks such as INVALID, "-1", 0 or
 * -1 instead of null.
 */
package com.brivezo.core;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.core.eventbus.Events;
import com.brivezo.core.preference.UserPreferences;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.lib.social.SocialUtils;
import com.brivezo.log.Log;
import com.brivezo.model.app.City;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserCenterMark;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.query.AccountQuery;
import com.brivezo.net.query.UserQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.UIController;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.utils.ObjectSaveUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户信息管理
 */
public final class UserManager {
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({Site.BRIVEZO, Site.SINA, Site.QQ, Site.WECHAT, Site.VERTIFYCODE, Site.ALIPAY})
	@interface UserSite {}
	/**
	 * These values are sent to the server as the login channel and stamped on the User with
	 * setSite. getUserSite returns one of them, or -1 when nobody is signed in.
	 */
	public interface Site {
		/** 平台帐户 */
		int BRIVEZO = 1;
		/** 新浪微博 */
		int SINA = 2;
		/** QQ */
		int QQ = 4;
		/** 微信 */
		int WECHAT = 12;
		/** 短信验证 */
		int VERTIFYCODE = 26;
		/** 支付宝*/
		int ALIPAY = 9;
	}

	/**
	 * The shared "no value" result of the String getters, so callers get this string instead of
	 * null when no user or field exists.
	 */
	public static final String INVALID = "";


	/**
	 * Must run before any getter or isLogin is used. It restores the last saved user and detail,
	 * so a session can count as signed in at startup without a network call.
	 */
	public static void init(Context appContext) {
		// UserPreferences has to be set up with the context before its stored values can be read.
		UserPreferences.init(appContext);

		currentUser       = UserPreferences.getLatestUser();
		currentUserDetail = UserPreferences.getLatestUserDetail();
	}


	public interface IOnLoginListener {
		void onLoginFinished(boolean success, String errorMsg);
	}

	public interface IOnLoginVertifyListener {
		void onVerifyFinished(boolean success, int site, HttpResponse response);
	}

	private static void resetLoginState(){
	}


  /**
   *
   * 获取用户验证信息
   *
   * @param context   上下文
   * @param phoneNo   手机号码
   * @param type      验证类型
   * @param listener  回调监听
   */
    public static void vertifyCode(final Context context, String phoneNo, int type, final IOnLoginVertifyListener listener) {
        // On both outcomes the listener gets the original type value as its site argument. Failure
        // first shows the server message as a toast. listener is called without a null check, so
        // it must not be null.
        UserQuery.vertifyCode(context, phoneNo, type, new Callback<Void>() {

            @Override
            public void onSuccess(Void data, HttpResponse rawResponse) {
                listener.onVerifyFinished(true, type, rawResponse);
            }
            @Override
            public void onFailure(int errorCode, String errorMsg, HttpResponse rawResponse) {
                ToastUtil.showShort(context, errorMsg);
                listener.onVerifyFinished(false, type, rawResponse);
            }
        });
    }

    /**
     * 用户登录
     *
     * @param context  上下文
     * @param userName 用户名
     * @param psword   与account对应的密码
     * @param site     登录用户的注册渠道
     * @param listener 用户登录回调
     */
    public static void login(final Context context, String userName, String psword, final int site,
                             final IOnLoginListener listener) {

        // This event is recorded before the request is sent, so it counts every attempt, whether
        // it succeeds or fails.
        StatisticComponent.event(context,"login_submit");
        // Only Site.BRIVEZO passes the password through EncryptUtil.makeMd5. Every other site
        // sends psword unchanged.
        UserQuery.login(context, userName, ( site == Site.BRIVEZO? EncryptUtil.makeMd5(psword): psword),
          site, new Callback<User>() {

                    // Order on success: set the login status flag, write the returned User to
                    // "user.dat", record statistics, then hand off to onLoginSuccess. The listener
                    // is not called here; onLoginSuccess passes it on to the detail request.
                    @Override
                    public void onSuccess(User data, HttpResponse rawResponse) {
                        //保存登录状态
                        if (UserPreferences.getUserLoginStatus() == 0)
                            UserPreferences.setUserLoginStatus(1);
                        Log.e("UserManager","onSuccess===");
						// Keeps a second copy of the server's User in its own file, apart from the
						// copy UserPreferences saves in setCurrentUser.
						ObjectSaveUtil.writeParcelable(context,"user.dat",data);
                      StatisticComponent.onProfileSignIn(site,data.getUserId());
                      StatisticComponent.event(context,"login_success");

                        // data can be null here. onLoginSuccess then takes the failure path, which
                        // also logs out.
                        onLoginSuccess(context, data, site, listener);

                      //登录成功
                      resetLoginState();

                    }
                    @Override
                    public void onFailure(int errorCode, String errorMsg, HttpResponse rawResponse) {
                        Log.e("UserManager","onFailure==="+errorMsg);
                        // Failure leads to logout, so any user stored before this attempt is
                        // cleared too.
                        onLoginFailure(context, errorMsg, listener);
                    }
        });
    }

    /**
     * 登录成功处理
     *
     * @param listener 用于回调
     */
    static void onLoginSuccess(Context context, User user, int site, IOnLoginListener listener) {
        // A null user counts as failure with a fixed message. That path also runs logout and calls
        // the listener with false.
        if (user != null) {
            // For ALIPAY the nickname comes from the UserCenterMark real name, or from its mobile
            // when the real name is empty. For example, an empty real name with mobile
            // "13800000000" gives that mobile as the nickname. Without a mark the nickname is left
            // as it is.
            if(site == Site.ALIPAY) {
                UserCenterMark mark = user.getUsercenterMark();
                if(mark != null) {
                    String nickName = mark.getRealName();
                    if(TextUtil.isEmpty(nickName)){
                        nickName = mark.getMobile();
                    }
                    user.setSite(site);
                    user.setNickName(nickName);
                }
            }
            // The site is stamped for every channel, so getUserSite and getLastTradePhone can
            // branch on how the user signed in.
            user.setSite(site);
            // Stores and saves the user. From here isLogin depends on this user's last session
            // value.
            setCurrentUser(user);
            UserQuery.updateUserPosition(context);
            // The caller's listener goes into the detail callback, so login completion is reported
            // only after this query answers.
            AccountQuery.queryUserDetail(context, user.getUserId(), new OnRespondUserDetailListener(listener));
            // Posted right away, before the detail query answers. Subscribers that read detail
            // getters may still see the previous or empty detail.
            postLoginEvent();
        } else {
            onLoginFailure(context, "登录失败，请稍后再试", listener);
        }
    }

    /**
     * 延迟回调登录成功监听，保证UserDetail已更新完毕
     */
    static class OnRespondUserDetailListener extends Callback<User> {

        /**
         * May be null. Both callbacks check it before use.
         */
        private IOnLoginListener listener;

        OnRespondUserDetailListener(IOnLoginListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(User data, HttpResponse rawResponse) {
            // A non-null reply replaces the stored detail as a whole. A null reply skips the
            // update but still reports completion.
            if (data != null) updateUserDetail(data.getDetail());
            if(listener != null) this.listener.onLoginFinished(true, "");
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, HttpResponse rawResponse) {
            // Runs the default Callback failure handling first, then hides the progress dialog and
            // passes the server message to the listener.
            super.onFailure(errorCode, errorMsg, rawResponse);
            Progress.dismissProgress();
            if(listener != null) listener.onLoginFinished(true, errorMsg);
        }
    }


    /**
     * Order matters: hide progress, show the message, log out, which clears state and posts
     * UserLogoutEvent, and only then tell the listener false.
     */
    private static void onLoginFailure(Context context, String errorMsg, IOnLoginListener listener) {
        Progress.dismissProgress();
        ToastUtil.showShort(context, errorMsg);
        logout(context);
        if (listener != null) {
            listener.onLoginFinished(false, errorMsg);
        }
    }

    /**
     * Copies only the counters and a non-empty background path into the existing detail. It does
     * nothing if either detail is null. The changes stay in memory; nothing here writes to
     * UserPreferences.
     */
    private static void mergeUserDetail(UserDetail userDetail) {
        if (userDetail == null || currentUserDetail == null) return;

        currentUserDetail.setMessageCount(userDetail.getMessageCount());
        currentUserDetail.setFavoriteCount(userDetail.getFavoriteCount());
        currentUserDetail.setFollowerCount(userDetail.getFollowerCount());
        currentUserDetail.setCommentCount(userDetail.getCommentCount());
        currentUserDetail.setLikeCount(userDetail.getLikeCount());
        currentUserDetail.setCollectCount(userDetail.getCollectCount());
        currentUserDetail.setOrderCount(userDetail.getOrderCount());

        // An empty or null path from the server keeps the background already stored.
        if(!TextUtils.isEmpty(userDetail.getBgPath())) {
            currentUserDetail.setBgPath(userDetail.getBgPath());
        }
    }

    /**
     * Queries stats for getUid(), which is INVALID when nobody is signed in. On success the merge
     * runs before the caller's callback, so the callback already sees the updated counters through
     * the getters.
     */
    public static void queryUserStat(Context context, final Callback<UserDetail> callback){
        AccountQuery.queryUserStat(context, getUid(), new Callback<UserDetail>() {
            @Override
            public void onSuccess(UserDetail data, HttpResponse rawResponse) {
                Progress.dismissProgress();
                mergeUserDetail(data);
                if (callback != null) callback.onSuccess(data, rawResponse);
            }

          @Override
          public void onFailure(int errorCode, String errorMsg, HttpResponse rawResponse) {
            if(callback != null) callback.onFailure(errorCode, errorMsg, rawResponse);
          }
        });
    }

    /**
     * Subscribers to Events.UserLoginEvent learn about a new login only through this post.
     */
    private static void postLoginEvent(){
    	EventBusManager.postEvent(new Events.UserLoginEvent());
    }

    // =================================================================================================================
    //                          Main Logic
    // ----------------------------------------------------------------

    private static User currentUser;

    /**
     * Null when nobody is signed in. It is set by init, updateUserDetail and clearUserData; the
     * other update methods change fields in place.
     */
    private static UserDetail currentUserDetail;

    /**
     * @return True if there is a logged in user
     */
    public static boolean isLogin() {
        // last session exists means current user logged in
        return currentUser != null && !TextUtil.isEmpty(currentUser.getLastSession());
    }

    /**
     * Check if there is a logged in user
     *
     * @return True if there is a logged in user
     */
    public static boolean checkLogin(Context context) {
        // Side effect: when not signed in, this also opens the login screen before returning
        // false.
        if (!isLogin()) {
            UIController.gotoActivityLogin(context);
            return false;
        }
        return true;
    }

    // ----------------------------------------------------------------
    private static void clearUserData() {
        // Clears both the memory copy and the saved copy, so a restart after logout restores
        // nobody.
        currentUser = null;
        currentUserDetail = null;
        UserPreferences.clearSavedUserInfo();
    }

    // =================================================================================================================
    //                          Save/Get user data
    // ----------------------------------------------------------------

    /**
     * Update balance in account info of current logged in user
     *
     * @param currentBalance Current balance
     */
    public static void updateBalance(double currentBalance) {
        if (currentUser != null) {
            // The balance is stored in the VipAccount field, the same one getBalance reads. The
            // ordinary balance is handled separately by updateGeneralBalance.
            currentUser.setVipAccount(currentBalance);
            saveUserInfo(currentUser);
        }
    }

    /**
     * 保存用户登录信息
     *
     * @param user User to be saved
     */
    private static void saveUserInfo(User user) {
        // Every change to currentUser goes through here, so the saved copy stays in step with
        // memory.
        UserPreferences.saveUserInfo(user);
    }

    /**
     * The caller must pass a User whose session is set, or isLogin stays false.
     */
    private static void setCurrentUser(User user) {
        currentUser = user;
        saveUserInfo(currentUser);
    }

    /**
     * Replaces the whole detail object, unlike mergeUserDetail and the single-field update methods
     * below.
     */
    public static void updateUserDetail(UserDetail detail){
        currentUserDetail = detail;
        UserPreferences.saveUserInfo(currentUserDetail);
    }

    public static void updateAvatar(UserDetail userDetail){
    	// The single-field updates follow one pattern: do nothing unless both a stored detail and
    	// the argument exist, copy the field, then save the whole detail again.
    	if (currentUserDetail != null && userDetail != null){
    		currentUserDetail.setHeadimg(userDetail.getHeadimg());
    		UserPreferences.saveUserInfo(currentUserDetail);
    	}
    }

    public static void updateBirthday(UserDetail userDetail){
		if (currentUserDetail != null && userDetail != null) {
			currentUserDetail.setBYear(userDetail.getBYear());
			currentUserDetail.setBMonth(userDetail.getBMonth());
			currentUserDetail.setBDay(userDetail.getBDay());
			UserPreferences.saveUserInfo(currentUserDetail);
		}
    }

    public static void updateNickname(UserDetail userDetail){
        if (currentUserDetail != null && userDetail != null) {
            currentUserDetail.setNickname(userDetail.getNickname());
            UserPreferences.saveUserInfo(currentUserDetail);
        }
    }

    public static void updateUserSex(String sex){
    	// An empty or null sex value is ignored rather than stored.
    	if (currentUserDetail != null && !TextUtils.isEmpty(sex)) {
	    	currentUserDetail.setSex(sex);
	    	UserPreferences.saveUserInfo(currentUserDetail);
    	}
    }

    /**
     * @return Session id of current user, or an empty string if not logged in.
     */
    public static String getSessionId() {
        // A user without a session gives INVALID, the same as no user.
        if (currentUser != null) {
            String lastSession = currentUser.getLastSession();
            if (lastSession != null) {
                return lastSession;
            }
        }
        return INVALID;
    }

    /**
     * @return User id of current user, or an empty string if not logged in.
     */
    public static String getUid() {
        // An empty user id also gives INVALID.
        return (currentUser != null && !TextUtil.isEmpty(currentUser.getUserId())) ? currentUser.getUserId() :
          INVALID;
    }

    /**
     * Falls back to "-1", not INVALID, when there is no user or no value.
     */
    public static String getHXPsw() {
        return (currentUser != null && !TextUtil.isEmpty(currentUser.getHuanxinPassword()))?
          currentUser.getHuanxinPassword() : "-1";
    }

    /**
     * @return User name of current user, or an empty string if not logged in.
     */
    public static String getUserName() {
        // A null user name is mapped to INVALID.
        return currentUser != null ? (currentUser.getUserName() == null ? INVALID : currentUser.getUserName()) :
          INVALID;
    }

    /**
     * @return Current user site, check UserManager.Site
     */
    @UserSite
    public static int getUserSite() {
        // -1 is not one of the Site constants, so callers can compare against it to mean no user.
        return currentUser != null? currentUser.getSite() : -1;
    }

    public static double getBalance() {
        // Returns 0 when nobody is signed in. It reads VipAccount, the same field updateBalance
        // writes.
        return currentUser != null ? currentUser.getVipAccount() : 0;
    }

    /**
     * @return 当前用户是否开通了会员账户（余额见 {@link #getBalance()}）
     */
    public static boolean isVipAccount() {
        // False when nobody is signed in.
        return currentUser != null && currentUser.isVip();
    }

    public static void updateVipAccount(boolean vip) {
        if (currentUser != null) {
            currentUser.setVip(vip);
            saveUserInfo(currentUser);
        }
    }

    /**
     * @return 当前用户普通账户的余额
     */
    public static double getGeneralBalance() {
        // Reads the User's balance field, which is separate from the VipAccount value returned by
        // getBalance.
        return currentUser != null ? currentUser.getBalance() : 0;
    }

    public static void updateGeneralBalance(double balance) {
        if (currentUser != null) {
            currentUser.setBalance(balance);
            saveUserInfo(currentUser);
        }
    }

    public static String getExternToken() {
    	// "-1" when there is no user, no mark or a null token. An empty token is returned
    	// unchanged.
    	return (currentUser != null && currentUser.getUsercenterMark() != null) ?
    			(currentUser.getUsercenterMark().getExternToken() == null ?
    				"-1" :
    				currentUser.getUsercenterMark().getExternToken() )
    			: "-1";
    }

    /** 用户中心的手机号（如支付宝账户的），没有时为空串 */
    public static String getUserMobile(){
    	// Unlike getExternToken, the fallback here is INVALID, so this never returns null.
    	return (currentUser != null && currentUser.getUsercenterMark() != null) ?
    			(currentUser.getUsercenterMark().getMobile()== null ?
    				INVALID :
    					currentUser.getUsercenterMark().getMobile() )
    			: INVALID;
    }


    public static String getHeadimg() {
        // These detail getters return "" only when no detail exists. A null field inside an
        // existing detail is passed through as null, except in getHobby, getHobbyMovieType and
        // getUserDetailNickname, which also map empty values to "".
        return currentUserDetail != null ? currentUserDetail.getHeadimg() : "";
    }

    public static String getBirthMonth() {
    	return currentUserDetail != null ? currentUserDetail.getBMonth() : "";
    }

    public static String getBirthDate() {
    	return currentUserDetail != null ? currentUserDetail.getBDay() : "";
    }

    public static String getUserSex() {
    	// The fallback sex is "0", not an empty string.
    	return currentUserDetail != null ? currentUserDetail.getSex() : "0";
    }

    public static String getHeight() {
    	return currentUserDetail != null ? currentUserDetail.getHeight() : "";
    }

    public static void updateHeight(String height){
    	if (currentUserDetail != null) {
	    	currentUserDetail.setHeight(height);
	    	UserPreferences.saveUserInfo(currentUserDetail);
    	}
    }

    public static String getWeight() {
    	return currentUserDetail != null ? currentUserDetail.getWeight() : "";
    }

    public static void updateWeight(String weight) {
    	if (currentUserDetail != null) {
	    	currentUserDetail.setWeight(weight);
	    	UserPreferences.saveUserInfo(currentUserDetail);
    	}
    }

    /**
     * Builds a new City on every call. When no detail exists, the City keeps its default fields.
     */
    public static City getLocation(){
    	City city;
    	if (currentUserDetail != null) {
	    	city = new City();
	    	city.setCityId(currentUserDetail.getCityId());
	    	city.setCityName(currentUserDetail.getCityName());
    	} else {
    		city = new City();
    	}

		return city;
    }

    public static void updateLocation(City city){
    	// city is read without a null check when a detail exists, so it must not be null then.
    	if (currentUserDetail != null) {
	    	currentUserDetail.setCityId(city.getCityId());
    		currentUserDetail.setCityName(city.getCityName());
    		UserPreferences.saveUserInfo(currentUserDetail);
    	}
    }

    public static String getJob() {
    	return currentUserDetail != null ? currentUserDetail.getJob() : "";
    }

    public static void updateJob(String job) {
    	if (currentUserDetail != null) {
	    	currentUserDetail.setJob(job);
	    	UserPreferences.saveUserInfo(currentUserDetail);
    	}
    }

    public static String getHobby() {
    	return currentUserDetail != null && !TextUtils.isEmpty(currentUserDetail.getHobby()) ? currentUserDetail.getHobby() : "";
    }

    public static void updateHobby(String hobby) {
    	if (currentUserDetail != null) {
	    	currentUserDetail.setHobby(hobby);
	    	UserPreferences.saveUserInfo(currentUserDetail);
    	}
    }

    public static String getOftenCinema(){
    	return currentUserDetail != null ? currentUserDetail.getOftenCinema() : "";
    }

    public static void updateOftenCinema(String oftenCinema){
    	if (currentUserDetail != null) {
	    	currentUserDetail.setOftenCinema(oftenCinema);
	    	UserPreferences.saveUserInfo(currentUserDetail);
    	}
    }

    public static String getHobbyMovieType() {
    	return currentUserDetail != null && !TextUtils.isEmpty(currentUserDetail.getHobbyMovieType()) ? currentUserDetail.getHobbyMovieType() : "";
    }

    public static void updateHobbyMovieType(String hobbyMovieType) {
    	if (currentUserDetail != null) {
	    	currentUserDetail.setHobbyMovieType(hobbyMovieType);
	    	UserPreferences.saveUserInfo(currentUserDetail);
    	}
    }

    public static String getSignature() {
    	return currentUserDetail != null ? currentUserDetail.getSignature() : "";
    }

    public static void updateSignature(String signature) {
    	if (currentUserDetail != null) {
	    	currentUserDetail.setSignature(signature);
	    	UserPreferences.saveUserInfo(currentUserDetail);
    	}
    }

    public static UserDetail getUserDetail() {
    	// With no detail, the returned empty UserDetail is not stored, so changes made to it are
    	// lost.
    	return currentUserDetail != null ? currentUserDetail : new UserDetail();
    }

    public static String getUserDetailNickname() {
        return currentUserDetail != null && !TextUtils.isEmpty(currentUserDetail.getNickname()) ? currentUserDetail.getNickname() : "";
    }

    public static String getLastTradePhone(){
    	// For ALIPAY users the user-center mobile is used if it matches 1 followed by 10 digits.
    	// For example, "13800000000" passes, and "2380000000" or a 12-digit value becomes INVALID.
    	// Other users' names are checked the same way and then used as the key for the last saved
    	// trade phone.
    	String lastTradePhone = null;
    	if (getUserSite() == Site.ALIPAY) {
    		lastTradePhone = getUserMobile();
    		if (lastTradePhone == null || !lastTradePhone.matches("1\\d{10}"))
    			lastTradePhone = INVALID;
    	} else {
    		String username = getUserName();
    		if (username == null || !username.matches("1\\d{10}")) {
    			username = INVALID;
    		}
    		lastTradePhone = UserPreferences.getLastPhoneTrade(username);
    	}
		return lastTradePhone;
    }

    /**
     * 保存最后一次成功交易订单的手机号码
     *
     * @param userMobile 交易订单手机号码
     */
    public static void saveTradePhone(String userMobile) {
        // getLastTradePhone reads this back later.
        UserPreferences.savePhoneTrade(userMobile);
    }

    // =================================================================================================================
    //                          Operations
    // ----------------------------------------------------------------

	/**
	 * 用户退出 （执行退出操作）
	 */
	public static void logout(@NonNull Context context) {    	resetLoginState();

		// Statistics are recorded first, while the user data still exists.
		StatisticComponent.onProfileSignOff();
		StatisticComponent.event(context, "logout");

    	// The server exit call needs the session, so it must run before clearUserData. It is
    	// skipped when nobody is signed in.
    	if(isLogin()) UserQuery.exit(context);

    	EventBusManager.postEvent(new Events.UserLogoutEvent());

		// Clears cached responses so the next user cannot see data loaded for this one.
		RequestCacheManager.getInstance().clearCache();

		clearUserData();

    	// Removes third-party social authorisations last, after local state is gone.
    	SocialUtils.removeAllOAuth(context);
    }

    public static void updateBalances(Context context, final Callback<User> callback){
    	// Only the VipAccount value from the fetched User is applied, through updateBalance. Every
    	// other field of the reply is just passed on to the callback.
    	UserQuery.detail(context, new Callback<User>() {

			@Override
			public void onSuccess(User data, HttpResponse rawResponse) {
				updateBalance(data.getVipAccount());
				if (callback != null) callback.onSuccess(data, rawResponse);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, HttpResponse rawResponse) {
				if(callback != null) callback.onFailure(errorCode, errorMsg, rawResponse);
			}
		});
    }

}
