/*
 * Builds a multipart/form-data request body from a RequestParams instance. Every text pair becomes
 * a plain form field first, then every file entry becomes a part with its own Content-Disposition
 * header and media type, both in list order.
 */
package com.brivezo.net;

import android.text.TextUtils;

import com.brivezo.net.RequestParams.FileValue;
import com.brivezo.net.RequestParams.FileWrapper;
import com.brivezo.net.RequestParams.KeyValue;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.List;

public class RequestBodyCreator {

	/**
	 * 创建HTTP POST请求的RequestBody.
	 */
	public static RequestBody createPostBody(RequestParams params){
		MultipartBuilder builder = new MultipartBuilder();
		// Sets the body's type to multipart/form-data so every part added below is sent as a form
		// field.
		builder.type(MultipartBuilder.FORM);
		
		// 添加普通参数
		List<KeyValue> urlParams = params.getUrlParams();
		if(urlParams != null){
			for (KeyValue kv : urlParams){
				builder.addFormDataPart(kv.key, kv.value);
			}
		}
		
		// 添加文件参数
		List<FileValue> fileParams = params.getFileParams();
        if(fileParams != null){
            for (FileValue kv : fileParams) {
            	FileWrapper fw = kv.value;
            	// The filename comes from getFileName, so a wrapper without a name is sent as
            	// default_file_name.
            	Headers formDataHeader = Headers.of("Content-Disposition", 
            			"form-data; name=\"" + kv.key + "\"; " + 
            			"filename=\"" + fw.getFileName() + "\"");
        		// An empty or null contentType falls back to application/octet-stream; otherwise
        		// the given string is parsed as the part's media type.
        		RequestBody fileBody = TextUtils.isEmpty(kv.value.contentType)
        				? RequestBody.create(MediaType.parse("application/octet-stream;"), fw.file)
        				: RequestBody.create(MediaType.parse(kv.value.contentType), fw.file);
        		builder.addPart(formDataHeader, fileBody);
            }
		}
		
		return builder.build();
	}
	
}
