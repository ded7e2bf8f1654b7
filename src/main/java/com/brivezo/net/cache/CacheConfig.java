/*
 * Holds the cache settings for one action: whether responses may be cached, a validity text turned
 * into milliseconds, a field list, and a success condition parsed into a key/value pair. The
 * setters do the parsing, so getValid and getSuccessFactor only reflect what setValidity and
 * setSuccess last derived.
 */
package com.brivezo.net.cache;

import android.text.TextUtils;

import com.brivezo.util.NumberUtil;

import java.util.Arrays;

/**
 * 接口配置信息
 */
public class CacheConfig {

	private boolean cacheable = true;
	private String action;
	private String validity;
	private String success;

	/**
	 * Validity in milliseconds; stays 0 when the validity text ends in no recognised unit.
	 */
	private long valid;
	private String[] fields;

	private KeyValue successFactor;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getValid() {
		return valid;
	}

	public void setValidity(String validity) {
		this.validity = validity;
		// Only a call that finds valid still 0 computes it. The unit is the last character and the
		// amount is every digit in the text, so "2h" gives 2 * 3600000 = 7200000 and "30m" gives
		// 1800000; any other final character leaves valid at 0.
		if (valid == 0 && validity != null && validity.length() > 0) {
			String unit = validity.substring(validity.length() - 1,
					validity.length());
			long time = NumberUtil.parseLong(validity.replaceAll("\\D", ""));
			if ("h".equals(unit)) {
				this.valid = time * 60 * 60 * 1000;
			} else if ("m".equals(unit)) {
				this.valid = time * 60 * 1000;
			} else if ("s".equals(unit)) {
				this.valid = time * 1000;
			}
		}
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public String[] getFields() {
		return fields;
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}

	public KeyValue getSuccessFactor() {
		return successFactor;
	}

	/**
	 * Expects exactly "key=value" with both sides non-empty, so "code=0" gives key "code" and
	 * value "0". Both "a=b=c" and "code=" leave successFactor null, because split drops the
	 * trailing empty part.
	 */
	public void setSuccess(String success) {
		this.success = success;
		successFactor = null;
		if (!TextUtils.isEmpty(success)) {
			String[] param = success.split("=");
			if (param.length == 2 && !TextUtils.isEmpty(param[0])
					&& !TextUtils.isEmpty(param[1])) {
				successFactor = new KeyValue();
				successFactor.key = param[0];
				successFactor.value = param[1];
			}
		}
	}
	
	public String getSuccess() {
		return success;
	}

	public class KeyValue {
		public String key;
		public String value;
	}

	@Override
	public String toString() {
		return "CacheConfig{" +
				"action='" + action + '\'' +
				", validity='" + validity + '\'' +
				", valid=" + valid +
				", cacheable=" + cacheable +
				", fields=" + Arrays.toString(fields) +
				", success='" + success + '\'' +
				", successFactor=" + successFactor +
				'}';
	}
}
