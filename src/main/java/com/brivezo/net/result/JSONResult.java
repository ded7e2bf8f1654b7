/*
 * Extends HttpResult with a fastjson JSONObject payload. It starts from an empty object, so
 * callers get a non-null object unless setJsonData stores null.
 */
package com.brivezo.net.result;

import com.alibaba.fastjson.JSONObject;

/**
 * 将网络请求到的JSON数据按JSONObject组装
 */
public class JSONResult extends HttpResult {

	private JSONObject mJsonData;
	
	public JSONResult() {
		mJsonData = new JSONObject();
	}

	public JSONObject getJsonData() {
		return mJsonData;
	}

	public void setJsonData(JSONObject jsonData) {
		this.mJsonData = jsonData;
	}

	@Override
	public String toString() {
		return "JSONResult [jsonData=" + mJsonData + ", status=" + status
				+ ", action=" + action + ", message=" + message + "]";
	}
}
