/*
 * Builds requests for the Cinephile service. Each request gets fixed device and channel headers,
 * and a time stamp and MD5 signature just before it is sent. The JSON reply becomes an
 * HttpResponse whose status, message and total come from the body. A reply counts as successful
 * only when its status is 0.
 */
package com.brivezo.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.core.Configurators;
import com.brivezo.log.Log;
import com.brivezo.net.exception.HttpResponseIllegalException;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.ResponseFactory;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CinephileRequest extends APIRequest {
    private static final int STATUS_SUCCESS = 0;
    private static final String TAG = "kkz.net.MovieRequest";
    /** 签名秘钥 */
    private static final String SIGN_KEY = "CINEPHILE_SIGN_KEY";

    /**
     * Used only to read device and app information for the headers.
     */
    private Context mContext;

    public CinephileRequest(Context context, String url, RequestParams param){
        super(url, param);
        this.mContext = context;
    }

    @Override
    protected Map<String, String> createHeaders(){
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("channel_id", "218");
        headers.put("channel_name", "NormalChannel");
        headers.put("channel", "android");
        headers.put("app_uuid", Configurators.getAndroidId(mContext));
        headers.put("os", Build.VERSION.SDK_INT + "");
        headers.put("device", Build.MODEL);
        headers.put("version", Configurators.getAppVersionName(mContext));
        return headers;
    }

    @Override
    protected void onUrlRequestStarted(){
        if (null == mRequestParams) {
            mRequestParams = new RequestParams();
        }
        //添加固定参数
        mRequestParams.add("time_stamp", System.currentTimeMillis());
        //添加签名
        List<String> keys = mRequestParams.getKeyList();
        Collections.sort(keys);
        StringBuilder sbValues = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            sbValues.append(mRequestParams.getUrlParams(key));
        }
        sbValues.append(SIGN_KEY);//签名秘钥
        // 日志中不输出签名秘钥
        Log.v(TAG, "enc MD5 before: " + sbValues.substring(0, sbValues.length() - SIGN_KEY.length()));
        String enc = EncryptUtil.makeMd5(TextUtil.urlEncode(sbValues.toString(), "utf-8"));
        Log.v(TAG, "enc MD5 after: " + enc);
        mRequestParams.add("enc", enc);
    }

    @Override
    protected HttpResponse makeHttpResponse(String responseString){
        HttpResponse result = null;
        try {
            JSONObject json = JSONObject.parseObject(responseString);

            int status = ParseUtil.parseInt(json, "status");
            String error = ParseUtil.parseString(json, "error");
            String message = ParseUtil.parseString(json, "message");

            // The response class is picked from the body's action field.
            result = ResponseFactory.makeHttpResponse(ParseUtil.parseString(json, "action"),
                    responseString);
            result.status = status == STATUS_SUCCESS ? STATUS_SUCCESS : status;
            // A non-empty error field takes precedence over message.
            result.message = TextUtils.isEmpty(error) ? message : error;
            result.total = ParseUtil.parseInt(json, "total");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseFactory.makeFailureHttpResponse(mRequestKey, new HttpResponseIllegalException());
        }
    }

    @Override
    protected boolean isResponseSucceed(HttpResponse response){
        return (response.status == STATUS_SUCCESS);
    }
	
}
