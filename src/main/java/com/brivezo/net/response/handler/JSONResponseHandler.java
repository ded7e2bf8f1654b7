package com.brivezo.net.response.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.Callback;
import com.brivezo.net.response.HttpResponse;

import java.lang.reflect.Type;

/**
 * JSON进行数据加载的ResponseHandler
 * 
 */
public class JSONResponseHandler<T> extends APIResponseHandler<T> {

	private String jsonParseKey;

	public JSONResponseHandler(String jsonParseKey, Callback<T> callback) {
		super(callback);
		this.jsonParseKey = jsonParseKey;
	}

	public String getJsonParseKey() {
		return jsonParseKey;
	}

	/**
	 * Returns null for Void, empty data or a missing key. A reply that is not valid JSON for T is
	 * rethrown, so sendFinishMessage reports it as a failure.
	 */
	@Override protected T performSuccessResult(HttpResponse finishResponse) {
		T result = null;
		try {
			Type objectType = getResponseType();
			if (objectType != Void.class && !TextUtils.isEmpty(finishResponse.data)) {
				// With a key, only that field of the top-level object is parsed as T. For example,
				// key "data" on {"data":{...}} parses the inner object.
				if (TextUtils.isEmpty(jsonParseKey)) {
					result = JSON.parseObject(finishResponse.data, objectType);
				} else {
					JSONObject object = JSON.parseObject(finishResponse.data);
					if (object != null) {
						result = JSON.parseObject(object.getString(jsonParseKey), objectType);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof JSONException) {
				throw (JSONException) e;
			}
		}
		return result;
	}
}
