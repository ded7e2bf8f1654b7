/*
 * Turns RequestParams into a multipart/form-data body, with one method for POST and one for PUT
 * that build identical bodies. Plain key-value pairs become simple form fields first, then each
 * file becomes a part with an explicit Content-Disposition header and its own media type. The
 * class has only static methods and a private constructor, so it is never instantiated.
 */
package com.brivezo.net.request;

import android.text.TextUtils;

import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class RequestBodyCreator {

    private static final String OCTET_STREAM_TYPE = "application/octet-stream;";

    private RequestBodyCreator() {
    }

    public static RequestBody createPostBody(RequestParams params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<RequestParams.KeyValue> urlParams = params.getUrlParams();
        // Null lists are skipped; if no part is added at all, OkHttp's MultipartBody.Builder.build
        // throws IllegalStateException, since a multipart body needs at least one part.
        if (urlParams != null) {
            for (RequestParams.KeyValue keyValue : urlParams) {
                builder.addFormDataPart(keyValue.key, keyValue.value);
            }
        }
        List<RequestParams.FileValue> fileParams = params.getFileParams();
        if (fileParams != null) {
            for (RequestParams.FileValue fileValue : fileParams) {
                RequestParams.FileWrapper fileWrapper = fileValue.value;
                // The header is built by hand so the part carries FileWrapper's file name, e.g.
                // key "avatar" and file a.jpg give form-data; name="avatar"; filename="a.jpg".
                Headers headers = Headers.of("Content-Disposition",
                        String.format("form-data; name=\"%1$s\"; filename=\"%2$s\"", fileValue.key, fileWrapper.getFileName()));
                MediaType mediaType;
                // An empty content type falls back to OCTET_STREAM_TYPE; otherwise the caller's
                // string is parsed as given.
                if (TextUtils.isEmpty(fileValue.value.contentType)) {
                    mediaType = MediaType.parse(OCTET_STREAM_TYPE);
                } else {
                    mediaType = MediaType.parse(fileValue.value.contentType);
                }
                // The body reads from the file only when it is written out, so the file must still
                // exist when the request is sent.
                RequestBody requestBody = RequestBody.create(mediaType, fileWrapper.file);
                builder.addPart(headers, requestBody);
            }
        }

        return builder.build();
    }

    /**
     * Builds the same form as createPostBody step for step, so a change to one should be mirrored
     * in the other to keep POST and PUT bodies alike.
     */
    public static RequestBody createPutBody(RequestParams params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        List<RequestParams.KeyValue> urlParams = params.getUrlParams();
        if (urlParams != null) {
            for (RequestParams.KeyValue keyValue : urlParams) {
                builder.addFormDataPart(keyValue.key, keyValue.value);
            }
        }
        List<RequestParams.FileValue> fileParams = params.getFileParams();
        if (fileParams != null) {
            for (RequestParams.FileValue fileValue : fileParams) {
                RequestParams.FileWrapper fileWrapper = fileValue.value;
                Headers headers = Headers.of("Content-Disposition",
                        String.format("form-data; name=\"%1$s\"; filename=\"%2$s\"", fileValue.key, fileWrapper.getFileName()));
                MediaType mediaType;
                if (TextUtils.isEmpty(fileValue.value.contentType)) {
                    mediaType = MediaType.parse(OCTET_STREAM_TYPE);
                } else {
                    mediaType = MediaType.parse(fileValue.value.contentType);
                }
                RequestBody requestBody = RequestBody.create(mediaType, fileWrapper.file);
                builder.addPart(headers, requestBody);
            }
        }

        return builder.build();
    }
}
