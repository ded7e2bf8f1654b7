/*
 * Parses a successful response as JSON into the callback's type argument. It uses either the whole
 * data field or, when dataKey is non-empty, only the value stored under that key. Any failure
 * yields null, which the base class reports as failure unless the type is Void.
 */
package com.brivezo.net.http.handler;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.log.Log;
import com.brivezo.net.Callback;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.ParseUtil;

import java.lang.reflect.Type;

/**
 * 统一的JSON格式请求回调处理类，解析成对应的实体类（dataKey 为空时直接解析返回的数据，
 * 否则取其中 dataKey 对应的属性作为解析实体类的数据）
 *
 * @param <T> 需要解析成的实体类类型
 */
public class JSONResponseHandler<T> extends HttpResponseHandler<T> {
    private static final String LOG_TAG = "kkz.net.JSONResponseHandler";
	
	/**
	 * Null or empty means the whole response data is parsed.
	 */
	private String dataKey;
	
	public JSONResponseHandler(Context context, String dataKey, Callback<T> callback) {
		super(context, callback);
		
		this.dataKey = dataKey;
	}

    @Override
    protected T performSuccessResult(HttpResponse response, boolean fromCache) {
        T object = null;

        try {
            Type type = getActualType();
            // For Void the method returns null without parsing, and the base class's
            // dispatchMessage accepts that as success.
            if (type != Void.class) {
                if (TextUtils.isEmpty(dataKey)) {
                    object = (T) ParseUtil.parse(response.data, type);
                } else {
                    // Parses the body into a JSON object first, then parses only the dataKey value
                    // into the target type.
                    Object o = ParseUtil.parseJSONObject(response.data).get(dataKey);
                    object = (T) ParseUtil.parse(o, type);
                }

                // Logs at level 4, and only when logging is enabled. Cache hits and fresh results
                // get different messages.
                if(Log.isEnabled()) {
                    if(fromCache) {
                        Log.log(4, LOG_TAG
                                , "----> Fetch data from Cache: " + object, true);
                    } else {
                        Log.log(4, LOG_TAG
                                , "---> SuccessResult, type: " + type
                                        + "\n--> JSON: " + object
                                , true);
                    }
                }
            }
        } catch (Exception e) {
            // 解析失败时返回 null
        }
        // Any exception while parsing or logging leaves object null, so an unparseable body
        // becomes failure -200 downstream.
        return object;
    }
}
