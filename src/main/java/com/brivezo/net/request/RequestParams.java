/*
 * Collects the parameters of one request as two ordered lists, string pairs and file entries, plus
 * a charset, an optional description and an action name that is never sent. Every add overload
 * ends in either the String add or the four-argument file add, and both skip a null key or value
 * instead of storing it. encodeUrlParams builds the URL-encoded query string from the string pairs
 * only, while toString gives an unencoded form with file entries shown as FILE. Each constructor
 * calls init first, so the lists exist before any add or copy runs.
 */
package com.brivezo.net.request;

import com.brivezo.net.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/**
	 * Ordered and allows duplicates: adding the same key twice keeps both pairs, and
	 * encodeUrlParams emits both, e.g. a=1&a=2.
	 */
	private List<KeyValue> urlParams;
	private List<FileValue> fileParams;
	/**
	 * Charset name handed to Utils.urlEncode; init sets it to UTF-8 and setEncoding replaces it
	 * for later encodeUrlParams calls.
	 */
	private String encoding;
	/**
	 * 参数描述信息，可用于接口调用日志输出等作用
	 */
	private String description;

	private static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * 请求的action名称(不作为参数发送), 旧版本的请求用它判断结果是否可缓存
	 */
	private String action;

	public RequestParams() {
		init();
	}

	public RequestParams(String action) {
		init();
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	/**
	 * A null key or value leaves the new instance empty rather than failing.
	 */
	public RequestParams(String key, String value) {
		init();
		add(key, value);
	}

	/**
	 * Copies the entries of params through addAll; passing null throws NullPointerException when
	 * addAll reads params.urlParams.
	 */
	public RequestParams(RequestParams params) {
		init();
		addAll(params);
	}

	private void init() {
		this.urlParams = new ArrayList<>();
		this.fileParams = new ArrayList<>();
		this.encoding = DEFAULT_ENCODING;
	}

	public RequestParams setDescription(String description) {
		this.description = description;
		return this;
	}

	public String getDescription() {
		return this.description;
	}

	public RequestParams setEncoding(String encoding) {
		this.encoding = encoding;
		return this;
	}

	public RequestParams add(String key, String value) {
		if(key != null && value != null) {
			this.urlParams.add(new KeyValue(key, value));
		}
		return this;
	}

	/**
	 * The numeric and boolean overloads format with String.valueOf, e.g. 1.5f becomes "1.5" and
	 * true becomes "true", then take the same null check as the String add.
	 */
	public RequestParams add(String key, int value) {
		return add(key, String.valueOf(value));
	}

	public RequestParams add(String key, long value) {
		return add(key, String.valueOf(value));
	}

	public RequestParams add(String key, float value) {
		return add(key, String.valueOf(value));
	}

	public RequestParams add(String key, double value) {
		return add(key, String.valueOf(value));
	}
	
	public RequestParams add(String key, boolean value) {
		return add(key, String.valueOf(value));
	}
	
	/**
	 * file.getName() is called before the null check in the four-argument overload, so a null file
	 * throws NullPointerException here.
	 */
	public RequestParams add(String key, File file) throws FileNotFoundException {
		return add(key, file, file.getName());
	}
	
	public RequestParams add(String key, File file, String fileName) {
		return add(key, file, fileName, null);
	}

	/**
	 * A null key or file is skipped; a null fileName or contentType is stored as is, and
	 * getFileName later substitutes a default name.
	 */
	public RequestParams add(String key, File file, String fileName, String contentType) {
		if (key != null && file != null) {
			this.fileParams.add(new FileValue(key, new FileWrapper(file, fileName, contentType)));
		}
		return this;
	}

	public RequestParams addAll(RequestParams params) {
		// String pairs go back through add, so null pairs are filtered again; each file entry gets
		// a new FileValue that shares the same FileWrapper object.
		for(KeyValue kv : params.urlParams) {
			add(kv.key, kv.value);
		}
		for(FileValue fv : params.fileParams) {
			if(fv.key != null && fv.value != null) {
				this.fileParams.add(new FileValue(fv.key, fv.value));
			}
		}
		return this;
	}

	/**
	 * Matches are collected first and removed afterwards, because removing from a list while
	 * iterating it with for-each throws ConcurrentModificationException.
	 */
	public RequestParams remove(String key) {
		if(key != null) {
			List<KeyValue> kvList = new ArrayList<>();
			for(KeyValue kv : urlParams) {
				if(key.equals(kv.key)) {
					kvList.add(kv);
				}
			}
			if(kvList.size() > 0) {
				this.urlParams.removeAll(kvList);
			}

			List<FileValue> fvList = new ArrayList<>();
			for(FileValue fv : fileParams) {
				if(key.equals(fv.key)) {
					fvList.add(fv);
				}
			}
			if(fvList.size() > 0) {
				this.fileParams.removeAll(fvList);
			}
		}
		return this;
	}

	public void clear() {
		this.urlParams.clear();
		this.fileParams.clear();
	}

	/**
	 * Returns the first value when a key repeats, and "" for a null or absent key, so an absent
	 * key looks the same as an empty value.
	 */
	public String getUrlParams(String key) {
		if(key != null) {
			for(KeyValue kv : urlParams) {
				if(kv.key.equals(key)) {
					return kv.value;
				}
			}
		}
		return "";
	}

	/**
	 * A miss returns a FileWrapper whose three fields are null instead of returning null.
	 */
	public FileWrapper getFileParams(String key) {
		if(key != null) {
			for(FileValue fv : fileParams) {
				if(fv.key.equals(key)) {
					return fv.value;
				}
			}
		}
		return new FileWrapper(null, null, null);
	}

	/**
	 * Lists string-parameter keys only, in insertion order and with duplicates; file keys are left
	 * out.
	 */
	public List<String> getKeyList() {
		List<String> keyList = new ArrayList<>();
		for(KeyValue kv : urlParams) {
			keyList.add(kv.key);
		}
		return keyList;
	}

	/**
	 * Puts "&" before every pair except the first and encodes both key and value, so pairs (q, "a
	 * b") and (n, "1") become two encoded pairs joined by "&"; an empty list gives "".
	 */
	public String encodeUrlParams() {
		StringBuilder sb_params = new StringBuilder();
		for(KeyValue kv : urlParams) {
			if(sb_params.length() > 0) {
				sb_params.append("&");
			}
			String key = kv.key;
			String value = kv.value;
			sb_params.append(Utils.urlEncode(key, encoding)).append("=").append(Utils.urlEncode(value, encoding));
		}
		return sb_params.toString();
	}

	public int size() {
		return urlParams.size() + fileParams.size();
	}

	/**
	 * Looks at the string list only, so an instance that holds only files still counts as empty
	 * here.
	 */
	public boolean isUrlParamsEmpty() {
		return (urlParams == null || urlParams.size() == 0);
	}

	/**
	 * Returns the live list; changes made through it alter this instance and skip the null checks
	 * in add.
	 */
	public List<KeyValue> getUrlParams() {
		return urlParams;
	}

	public List<FileValue> getFileParams() {
		return fileParams;
	}

	@Override public String toString() {
		StringBuilder sb_params = new StringBuilder();
		if(description != null) {
			sb_params.append(description).append(": ");
		}
		for(KeyValue kv : urlParams) {
			if(sb_params.length() > 0) {
				sb_params.append("&");
			}
			sb_params.append(kv.key).append("=").append(kv.value);
		}
		for(FileValue fv : fileParams) {
			if(sb_params.length() > 0) {
				sb_params.append("&");
			}
			sb_params.append(fv.key).append("=").append("FILE");
		}
		return sb_params.toString();
	}

	/**
	 * Equality and hashCode both compare key and value, null-safe; remove relies on this through
	 * removeAll.
	 */
	public static class KeyValue {
		public String key;
		public String value;

		public KeyValue(String key, String value) {
			this.key = key;
			this.value = value;
		}

		@Override public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			KeyValue keyValue = (KeyValue) o;

			if (key != null ? !key.equals(keyValue.key) : keyValue.key != null) return false;
			return value != null ? value.equals(keyValue.value) : keyValue.value == null;
		}

		@Override public int hashCode() {
			int result = key != null ? key.hashCode() : 0;
			result = 31 * result + (value != null ? value.hashCode() : 0);
			return result;
		}

		@Override public String toString() {
			return "KeyValue{" +
			 "key='" + key + '\'' +
			 ", value='" + value + '\'' +
			 '}';
		}
	}

	/**
	 * value is compared with FileWrapper.equals, which FileWrapper does not override, so two
	 * entries are equal only when they share the same wrapper object.
	 */
	public static class FileValue {
		public String key;
		public FileWrapper value;

		public FileValue(String key, FileWrapper value) {
			this.key = key;
			this.value = value;
		}

		@Override public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			FileValue fileValue = (FileValue) o;

			if (key != null ? !key.equals(fileValue.key) : fileValue.key != null) return false;
			return value != null ? value.equals(fileValue.value) : fileValue.value == null;
		}

		@Override public int hashCode() {
			int result = key != null ? key.hashCode() : 0;
			result = 31 * result + (value != null ? value.hashCode() : 0);
			return result;
		}

		@Override public String toString() {
			return "FileValue{" +
			 "key='" + key + '\'' +
			 ", value=" + value +
			 '}';
		}
	}

	/**
	 * file can be null, as in the wrapper getFileParams returns on a miss.
	 */
	public static class FileWrapper {
		public File file;
		public String fileName;
		public String contentType;

		public FileWrapper(File file, String fileName, String contentType) {
			this.file = file;
			this.fileName = fileName;
			this.contentType = contentType;
		}

		public String getFileName() {
			return fileName != null ? fileName : "default_file_name";
		}

		@Override public String toString() {
			return "FileWrapper{" +
			 "filePath='" + (file != null ? file.getAbsolutePath() : null) + '\'' +
			 ", fileName='" + fileName + '\'' +
			 ", contentType='" + contentType + '\'' +
			 '}';
		}
	}
}
