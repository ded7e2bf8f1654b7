/*
 * Parses several fields of one JSON data object into a map keyed by field name. Each field is
 * converted to the class at the same index of classes, so keys[1] is parsed with classes[1].
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON对象多类型返回值类型.
 */
public class MultiJSONObjectResponseWrapper extends HttpResponseWrapper<Map<String, Object>>{

	//要获取的字段keys
	private String keys[];
	//对应的类型
	private Class<?> classes[];

	/**
	 * @param context
	 * @param dataKeys JSON数据中的数据key数组
	 * @param classes key对应的转换Model类class, 类型顺序必须和dataKey顺序一致
	 * @param listener
	 */
	public MultiJSONObjectResponseWrapper(Context context, String[] dataKeys, Class<?> classes[], IRespondListener<Map<String, Object>> listener) {
		super(context, listener);

		keys = dataKeys;
		this.classes = classes;
	}

	@Override
	protected Map<String, Object> performSuccessResult(HttpResult result) {
		Map<String, Object> map = new HashMap<String, Object>();
		
		// With null or no keys the result is an empty map rather than null.
		if(keys != null && keys.length > 0){
			JSONObject json = ParseUtil.parseJSONObject(result.getData());
			// Any exception stops the loop and is only logged, so the map keeps the fields parsed
			// so far. For example, a classes array shorter than keys stops at the first index it
			// lacks.
			try{
				Class<?> cls;
				String key;
				for(int i = 0, len = keys.length; i < len; i ++){
					key = keys[i];
					cls = classes[i];
					
					map.put(key, ParseUtil.parseObject(ParseUtil.parseString(json, key), cls));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return map;
	}

}
