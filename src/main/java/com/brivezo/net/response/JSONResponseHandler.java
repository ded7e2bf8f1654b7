/*
 * Converts a successful JSON result into the type the listener declares, optionally taking the
 * payload from one named field of the response data. The target type is read by reflection from
 * the listener's class, and a declared Void skips parsing and yields null. Any exception during
 * lookup or parsing is caught and printed, so the result is null instead of the exception reaching
 * the caller.
 */
package com.brivezo.net.response;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.log.Log;
import com.brivezo.net.IRespondListener;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * JSON格式返回数据处理
 * 
 * @param <T> 数据类型
 */
public class JSONResponseHandler<T> extends HttpResponseHandler<T>{
	private static final String TAG = "brivezo.net.JSONResponseHandler";
	
	private String dataKey;

	public JSONResponseHandler(Context context, String dataKey, IRespondListener<T> mResponseListener) {
		super(context, mResponseListener);
		this.dataKey = dataKey;
	}
	
    /**
     * 获取响应的返回值类型Type
     * 取Listener父类的第一个泛型参数
     */
    private Type getResponseType() throws Exception {
    	// The listener's class must directly extend a parameterized type, such as an anonymous
    	// subclass of a generic class; if its superclass is not parameterized the cast throws and
    	// performSuccessResult returns null.
    	return ((ParameterizedType) mResponseListener.getClass().getGenericSuperclass())
    			.getActualTypeArguments()[0];
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T performSuccessResult(HttpResult result, boolean isParseCacheData) {
		T data = null;
		
		try {
			//获取响应的返回值类型
			final Type type = getResponseType();	
			if(type != Void.class) {
				// With a null or empty dataKey the whole data string is parsed; otherwise the data
				// is read as a JSON object and only the string of the named field is passed on for
				// parsing.
				final String responseData = TextUtils.isEmpty(dataKey) 
						? result.getData()
						: ParseUtil.parseString(ParseUtil.parseJSONObject(result.getData()), dataKey);
						
				//反序列化
				data = (T) ParseUtil.parse(responseData, type);
				
				// Logs at level 4 only when logging is enabled; the flag separates cache reads
				// from network responses in the log.
				if (Log.isEnabled()) {
					if (isParseCacheData) {
						Log.log(4, TAG, "----> Fetch data from Cache: " + data, true);
					} else {
						Log.log(4, TAG, "---> SuccessResult, type: " + type + "\n--> JSON: " + data, true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
}
