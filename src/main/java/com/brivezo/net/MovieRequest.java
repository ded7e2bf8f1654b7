/*
 * Builds requests for the movie service. Headers carry session, channel, device, an optional GPS
 * location and an emulator flag. Before sending, the request gets a time stamp and MD5 signature,
 * and its start time is noted. The JSON reply becomes an HttpResponse and the server time is
 * stored. An auth-code reply opens the auth-code screen, and a login-expired reply with forceLogin
 * set logs the user out and opens login; both return null. Other replies are logged to
 * NetworkMonitor with their duration.
 */
package com.brivezo.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.core.UserManager;
import com.brivezo.core.preference.Preferences;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.app.AuthCode;
import com.brivezo.net.exception.HttpResponseIllegalException;
import com.brivezo.net.log.NetworkMonitor;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.ResponseFactory;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.util.DeviceUtil;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieRequest extends APIRequest {
    private static final String TAG = "kkz.net." + MovieRequest.class.getSimpleName();

    private Context mContext;
    /**
     * When true, a login-expired status ends the session and opens the login screen. It is read
     * while parsing the reply, so set it before the request runs.
     */
    private boolean forceLogin;
    /**
     * Set when sending starts; stays 0 if onUrlRequestStarted never ran, which makes log skip the
     * entry.
     */
    private long startTime;

    public MovieRequest(Context context, RequestParams param){
        super("http://newapi.movie.example/movie/service", param);
        this.mContext = context;
    }

	public MovieRequest(Context context, String url, RequestParams param){
        super(url, param);
        this.mContext = context;
    }

    @Override
	protected Map<String, String> createHeaders(){
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("session_id", UserManager.getSessionId());
		headers.put("channel_id", MovieApp.sChannelId);
		headers.put("channel_name", MovieApp.sChannelName);
		headers.put("channel", "Android");
		headers.put("mobile_id", Configurators.getDeviceId(mContext));
		headers.put("app_uuid", Configurators.getAndroidId(mContext));
		headers.put("os", Build.VERSION.SDK_INT + "");
		headers.put("device", Build.MODEL);
		headers.put("version", Configurators.getAppVersionName(mContext));
		// Latitude and longitude are sent only after a GPS fix; otherwise both headers are left
		// out.
		if (MapLocationManager.isGPSLocated()) {
			headers.put("latitude", MapLocationManager.getLatitude(mContext) + "");
			headers.put("longitude", MapLocationManager.getLongitude(mContext) + "");
		}
		headers.put("emulator", DeviceUtil.isEmulator(mContext) + "");
		return headers;
    }
	
	@Override
	protected void onUrlRequestStarted() {
		// Superclass setup runs first, then the start time is taken; the logged duration spans
		// from here to parsing of the reply.
		super.onUrlRequestStarted();
		
		startTime = System.currentTimeMillis();
		
		//给所有请求添加签名
		signRequest();
	}
	
	/**
	 * 给请求添加固定参数、签名
	 */
	private void signRequest(){
		if (null == mRequestParams) {
			mRequestParams = new RequestParams();
		}
        //添加固定参数
		mRequestParams.add("time_stamp", System.currentTimeMillis());
        //添加签名
        List<String> keys = mRequestParams.getKeyList();
        // Values are concatenated in sorted key order without the keys, the sign key is appended,
        // and the result is URL-encoded as UTF-8 and MD5-hashed. time_stamp is added before and
        // enc after, so only time_stamp is signed.
        Collections.sort(keys);
        StringBuilder sbValues = new StringBuilder();
        for (String key : keys) {
            sbValues.append(mRequestParams.getUrlParams(key));
        }
        sbValues.append("MOVIE_SIGN_KEY");// 签名秘钥
        String enc = EncryptUtil.makeMd5(TextUtil.urlEncode(sbValues.toString(), "utf-8"));
        mRequestParams.add("enc", enc);
	}
	
	@Override
	protected HttpResponse makeHttpResponse(String responseString) {
		HttpResponse result = null;
		
		try {
			JSONObject json = JSONObject.parseObject(responseString);
			
			int status = ParseUtil.parseInt(json, "status");
			String error = ParseUtil.parseString(json, "error");
			String message = ParseUtil.parseString(json, "message");
			
			saveTimestamp(json);
			
			result = ResponseFactory.makeHttpResponse(mRequestKey, responseString);
			result.status = (status == ResultStatus.SUCCESS ? ResultStatus.SUCCESS : status);
			result.message = (TextUtil.isEmpty(error) ? message : error);
			result.total = ParseUtil.parseInt(json, "total");
			
			//未登录或认证码判断
			if (ResultStatus.STATUS_AUTH_CODE == status) {//认证码判断
				final AuthCode authCode = getAuthCode(result);
				if (null != authCode && !TextUtil.isEmpty(authCode.getCodeUrl()) && !TextUtil.isEmpty(authCode.getAction())) {
					gotoAuthCode(authCode);
					// The caller gets null instead of a response while the user is sent to the
					// auth-code screen.
					return null;
				}
			} else if (forceLogin && result.status == ResultStatus.STATUS_LOGIN_EXPIRED) {//判断是否需要强制登录
				logoutAndGotoLogin(mContext);
				return null;
			}
			
			//记录数据统计日志
			log(result);
			
			return result;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Reached only when an exception was thrown above; the reply is then reported as illegal.
		return ResponseFactory.makeFailureHttpResponse(mRequestKey, new HttpResponseIllegalException());
	}
	
	@Override
	protected boolean isResponseSucceed(HttpResponse response) {
		return (response.status == ResultStatus.SUCCESS);
	}
	
	/**
	 * 返回认证码信息
	 * 
	 * @param response
	 * @return
	 */
	private static AuthCode getAuthCode(HttpResponse response){
		AuthCode authcode = null;
		// The auth code sits under code as a nested JSON string, and its action comes from the
		// top-level action field of the same data. Returns null when code is absent.
		JSONObject json = ParseUtil.parseJSONObject(response.data);
		if(json.containsKey("code")){
			String codeJson = ParseUtil.parseString(json, "code");
			authcode = ParseUtil.parseObject(codeJson, AuthCode.class);
			authcode.setAction(ParseUtil.parseString(json, "action"));
			return authcode;
		}
		return authcode;
	}
	
	/**
	 * 认证码跳转
	 * 
	 * @param authCode
	 */
	private void gotoAuthCode(final AuthCode authCode){
		// Closes any progress dialog before leaving the screen.
		Progress.dismissProgress();
		ActivityCtrl.gotoAuthCode(mContext, authCode);
	}
	
	/**
	 * 登出并跳转到登录页面
	 * 
	 * @param context
	 */
	private void logoutAndGotoLogin(Context context){
		Progress.dismissProgress();
		UserManager.logout(context);
		UIController.gotoActivityLogin(context);
	}
	
	/**
	 * 记录数据统计日志
	 * 
	 * @param response
	 */
	protected void log(HttpResponse response) {
		// No start time means the request never went through onUrlRequestStarted, so there is no
		// duration to record.
		if(startTime <= 0)
			return;
		
		NetworkMonitor.Logger logger = new NetworkMonitor.Logger();
		logger.startTime = startTime;
		logger.endTime = System.currentTimeMillis();
		logger.description = mRequestParams != null ? mRequestParams.getDescription() : "";
		logger.requestUrl = mRequestKey;
		logger.responseData = response.data;
		
		NetworkMonitor.getInstance().log(mContext, logger);
	}
	
	/**
	 * 保存服务器时间
	 * 
	 * @param json
	 */
	private void saveTimestamp(JSONObject json){
		// Writes the time field to the timestamp preference as a long, but only when the reply has
		// no non-empty timestamp field.
		if (TextUtils.isEmpty(ParseUtil.parseString(json, "timestamp"))) {
			String strTimestamp = ParseUtil.parseString(json, "time");
			if(!TextUtils.isEmpty(strTimestamp)) {
				Preferences.put(mContext, "timestamp", NumberUtil.parseLong(strTimestamp));
			}
		}
	}

	public void setForceLogin(boolean forceLogin){
		this.forceLogin = forceLogin;
	}
    
}
