/*
 * Turns a successful response into one clazz instance, parsed from the whole data string or from
 * the value under dataKey.
 */
package com.brivezo.net.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;

/**
 * JSON对象类型返回值类型.
 */
public class JSONObjectResponseWrapper<T> extends HttpResponseWrapper<T>{

	private String dataKey;
	private Class<T> clazz;
	
	/**
	 * @param context
	 * @param dataKey JSON数据中的数据key
	 * @param clazz 需要转换的Model类class
	 * @param listener
	 */
	public JSONObjectResponseWrapper(Context context, String dataKey, Class<T> clazz, IRespondListener<T> listener) {
		super(context, listener);
	
		this.dataKey = dataKey;
		this.clazz = clazz;
	}

	@Override
	protected T performSuccessResult(HttpResult result) {
		String subString = null;
		
		// A null or empty dataKey uses the data field unchanged; otherwise the data is parsed as
		// an object and the model text is taken from that key.
		if(TextUtils.isEmpty(dataKey)){
			subString = result.getData();
		}else{
			subString = ParseUtil.parseString(ParseUtil.parseJSONObject(result.getData()), dataKey);
		}
		
		return ParseUtil.parseObject(subString, clazz);
	}

}
