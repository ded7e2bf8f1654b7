/*
 * Turns a successful response into a list of clazz instances. The list is parsed either from the
 * whole data string or from the string stored under dataKey in its JSON object.
 */
package com.brivezo.net.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;

import java.util.List;

/**
 * JSON数组类型返回值类型.
 */
public class JSONArrayResponseWrapper<T> extends HttpResponseWrapper<List<T>>{

	private Class<T> clazz;
	private String dataKey;
	
	/**
	 * @param context
	 * @param dataKey JSON数据中的数据key
	 * @param clazz 需要转换的Model类class
	 * @param listener
	 */
	public JSONArrayResponseWrapper(Context context, String dataKey, Class<T> clazz, IRespondListener<List<T>> listener) {
		super(context, listener);
	
		this.dataKey = dataKey;
		this.clazz = clazz;
	}

	@Override
	public List<T> performSuccessResult(HttpResult result) {
		String subString = null;
		
		// A null or empty dataKey means the data field itself is the JSON array; otherwise the
		// data is read as an object and the array text comes from that key.
		if(TextUtils.isEmpty(dataKey)){
			subString = result.getData();
		}else{
			subString = ParseUtil.parseString(ParseUtil.parseJSONObject(result.getData()), dataKey);
		}
		
		return ParseUtil.parseArray(subString, clazz);
	}

}
