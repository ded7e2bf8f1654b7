/*
 * Collects the inputs of one HTTP request: an action path, a description used only for printing,
 * an encoding, an ordered list of text key/value pairs and a separate ordered list of file
 * entries. Typed add overloads convert numbers and booleans with String.valueOf and funnel into
 * the String or File add. Those two silently drop null keys or values. Both lists keep insertion
 * order and allow duplicate keys; lookups return the first match, while remove deletes every
 * match.
 */
package com.brivezo.net;

import com.brivezo.util.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestParams {

	private final static String DEFAULT_ENCODING = "UTF-8";
	private final static String TAG = "brivezo.net.RequestParams";
	
	private String action;						// 请求action
	private String description;					// 入参描述
	private String encoding = DEFAULT_ENCODING;	// 参数编码
	private List<KeyValue> urlParams;			// 请求参数
	private List<FileValue> fileParams;			// 文件参数
	
	public RequestParams() {
		initialize();
	}
	
	/**
	 * Copies only the parameters; action, description and encoding keep their initial values.
	 */
	public RequestParams(RequestParams params){
		initialize();
		addAll(params);
	}
	
	public RequestParams(final String action) {
		initialize();
		this.action = action;
	}

	public RequestParams(final String key, final String value) {
		initialize();
		add(key, value);
	}
	
	/**
	 * 初始化实例.
	 */
	private void initialize() {
		// Every constructor calls this first, so both lists are non-null for the object's whole
		// life; clear empties them but never nulls them.
		urlParams = new ArrayList<KeyValue>();
		fileParams = new ArrayList<FileValue>();
		encoding = DEFAULT_ENCODING;
	}
	
	/** 添加一个double入参.*/
	public RequestParams add(String key, double value) {
		return add(key, String.valueOf(value));
	}
	
	/** 添加一个float入参.*/
	public RequestParams add(String key, float value) {
		return add(key, String.valueOf(value));
	}
	
	/** 添加一个int入参.*/
	public RequestParams add(String key, int value) {
		return add(key, String.valueOf(value));
	}
	
	/** 添加一个long入参.*/
	public RequestParams add(String key, long value) {
		return add(key, String.valueOf(value));
	}
	
	/** 添加一个文件类型参数. 使用File对象的文件名.*/
	public RequestParams add(String key, File file) throws FileNotFoundException {
		// The part's filename is taken from the file itself, e.g. /sdcard/a.jpg yields a.jpg.
		return add(key, file, file.getName());
	}
	
	/** 添加一个文件类型参数. 使用指定文件名.*/
	public RequestParams add(String key, File file, String fileName) {
		return add(key, file, fileName, null);
	}
	
	// 底层添加文件参数的实现细节
	public RequestParams add(String key, File file, String fileName, String contentType){
		// A null key or file is ignored without error. fileName and contentType may be null; they
		// are resolved later through getFileName and the octet-stream fallback in
		// RequestBodyCreator.
		if(key != null && file != null) {
			fileParams.add(new FileValue(key, new FileWrapper(file, fileName, contentType)));
		}
		return this;
	}
	
	/** 添加一个String入参.*/
	public RequestParams add(String key, String value) {
		// Duplicate keys are appended, not replaced, so add("id","1").add("id","2") sends both.
		if(key != null && value != null) {
			urlParams.add(new KeyValue(key, value));
		}
		return this;
	}
	
	/** 添加一个boolean入参.*/
	public RequestParams add(String key, boolean value){
		return add(key, String.valueOf(value));
	}
	
	/**
	 * 添加所有的请求参数, 包括所有String类型参数和所有文件类型参数.
	 */
	public RequestParams addAll(RequestParams params){
		// Goes through add, so text entries are checked for null again.
		for(KeyValue kv : params.urlParams){
			add(kv.key, kv.value);
		}
		for(FileValue kv : params.fileParams){
        	if(kv.key != null && kv.value != null) {
        		// The new FileValue points at the same FileWrapper object as the source, so
        		// changing a wrapper's fields is seen by both instances.
        		fileParams.add(new FileValue(kv.key, kv.value));
        	}
        }
        return this;
	}
	
	/**
	 * 清除所有请求参数.
	 */
	public void clear() {
		urlParams.clear();
		fileParams.clear();
	}
	
	/**
	 * 将urlParams中的参数进行编码, 并拼接成 "key1=value1&key2=value2"形式.
	 */
	public String encodeUrlParams(){
		StringBuilder result = new StringBuilder();
		for(KeyValue kv : urlParams){
			// The separator is written before every pair except the first, so pairs a=1 and b=2
			// become a=1&b=2. Each side is passed through TextUtil.encode with this instance's
			// encoding. File entries are left out.
			if (result.length() > 0) {
				result.append("&");
			}
			
			final String key = kv.key;
			final String value = kv.value;
			result.append(TextUtil.encode(key, encoding));
			result.append("=");
			result.append(TextUtil.encode(value, encoding));
		}
		return result.toString();
	}
	
	/**
	 * 获取文件参数个数.
	 */
	public int fileSize(){
		return fileParams.size();
	}
	
	/**
	 * 获取请求的{@code action}, 即方法调用的url.
	 * 
	 * @return URL Path.
	 */
	public String getAction() {
		return action;
	}
	
	/**
	 * 获取描述, 用以打印.
	 */
	public String getDescription(){
		return description;
	}
	
	/**
	 * 根据key取得的参数包装对象.
	 */
	public FileWrapper getFileParams(String key){
		if(key != null){
			for(FileValue fv : fileParams){
				if(fv.key.equals(key)){
					return fv.value;
				}
			}
		}
		// Returns an empty wrapper rather than null when the key is null or absent. Callers can
		// read its fields without a null check but must test file for null.
		return new FileWrapper(null, null, null);
	}
	
	/**
	 * 获取所有文件参数.
	 */
	public List<FileValue> getFileParams(){
		return fileParams;
	}
	
	
	/**
	 * 获取所有参数的key集合.
	 */
	public List<String> getKeyList(){
		// Only text keys are listed; file keys are left out.
		List<String> keys = new ArrayList<String>();
		for(KeyValue kv : urlParams){
			keys.add(kv.key);
		}
		return keys;
	}

	/**
	 * 根据key取得的参数值.
	 */
	public String getUrlParams(String key) {
		if (key != null) {
			for (KeyValue kv : urlParams) {
				if (kv.key.equals(key)) {
					return kv.value;
				}
			}
		}
		// Returns an empty string for a missing or null key, which cannot be told apart from a
		// stored empty value.
		return "";
	}
	
	/**
	 * 获取所有key-value键值对.
	 */
	public List<KeyValue> getUrlParams() {
		return urlParams;
	}

	/**
	 * 判断指定key是否为文件参数.
	 * 
	 * @param key Request parameter key.
	 * @return {@code true} contains the key.
	 */
	public boolean isFileParam(String key) {
		if (key != null) {
			for (FileValue fv : fileParams) {
				if (key.equals(fv.key)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 移除key参数.
	 * 
	 * @return RequestParams.
	 */
	public RequestParams remove(String key) {
		if (key != null) {
			Iterator<KeyValue> urlIterator = urlParams.iterator();
			// Removal goes through the iterator so the list can be changed while it is walked;
			// every entry with the key is removed from both lists.
			while (urlIterator.hasNext()) {
				if (key.equals(urlIterator.next().key)) {
					urlIterator.remove();
				}
			}
			Iterator<FileValue> fileIterator = fileParams.iterator();
			while (fileIterator.hasNext()) {
				if (key.equals(fileIterator.next().key)) {
					fileIterator.remove();
				}
			}
		}
		return this;
	}
	
	/**
	 * 设置URL Path.
	 */
	public RequestParams setAction(final String action){
		this.action = action;
		return this;
	}
	
	/**
	 * 设置入参描述, 用以打印.
	 */
	public RequestParams setDescription(String description){
		this.description = description;
		return this;
	}
	
	/**
	 * 设置参数的编码.
	 */
	public RequestParams setEncoding(final String encoding){
		this.encoding = encoding;
		return this;
	}
	
	/**
	 * 参数个数.
	 */
	public int size(){
		// Counts text and file entries together, duplicates included.
		return urlParams.size() + fileParams.size();
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		// 描述
		if(description != null){
			result.append(description).append(": ");
		}
		
		// 文本参数
		for(KeyValue kv : urlParams){
			// The description prefix already makes the buffer non-empty, so the first pair also
			// gets a separator. Description login with user=tom and file avatar prints login:
			// &user=tom&avatar=FILE.
			if (result.length() > 0) {
				result.append("&");
			}
			result.append(kv.key).append("=").append(kv.value);
		}
		
		// 文件参数
		for(FileValue kv : fileParams){
			if (result.length() > 0) {
				result.append("&");
			}
			// Files print as the literal FILE instead of their path.
			result.append(kv.key).append("=").append("FILE");
		}
		
		return result.toString();	
	}	

	/**
	 * 普通数据类型参数封装对象.
	 *
	 */
	public static class KeyValue {
		public String key;
		public String value;
		
		public KeyValue(final String key, final String value){
			this.key = key;
			this.value = value;
		}
		
		@Override
		public String toString() {
			return "KeyValue{" +
					"key='" + key + '\'' +
					", value='" + value + '\'' +
					'}';
		}
	}
	
	/**
	 * 文件类型参数封装对象.
	 *
	 */
	public static class FileValue {
		/** 文件参数名 */
		public String key;
		/** 文件参数封装对象 */
		public FileWrapper value;
		
		public FileValue(final String key, final FileWrapper value){
			this.key = key;
			this.value = value;
		}
		
		@Override
		public String toString() {
			return "FileValue{" +
					"key='" + key + '\'' +
					", value=" + value +
					'}';
		}
	}
	
	/**
	 * 文件参数完整信息的封装.
	 *
	 */
	public static class FileWrapper {
		/** 文件类型. */
		public String contentType;
		/** 请求的文件名, 包括文件后缀. */
		public String fileName;
		/** 文件真实路径. */
		public File file;

		public FileWrapper(File file, String fileName, String contentType) {
			this.file = file;
			this.fileName = fileName;
			this.contentType = contentType;
		}

        /**
         * 获取文件名字符串. 未设置时返回默认文件名.
         *
         * @return The request file name.
         */
        public String getFileName() {
            // Keeps the Content-Disposition filename non-null even when none was given.
            return fileName != null ? fileName : "default_file_name";
        }

		@Override
		public String toString() {
			return "FileWrapper{" +
					"filePath='" + (file != null ? file.getAbsolutePath() : null) + '\'' +
					", fileName='" + fileName + '\'' +
					", contentType='" + contentType + '\'' +
					'}';
		}
	}	

}
