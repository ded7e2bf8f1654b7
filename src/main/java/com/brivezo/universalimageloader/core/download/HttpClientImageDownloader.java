/*
 * Fetches an image for the base downloader by sending an HTTP GET through the supplied Apache
 * HttpClient and returning the response body as an input stream.
 */
package com.brivezo.universalimageloader.core.download;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;

/**
 * Uses Apache HTTP Client to download image stream from network.
 */
public class HttpClientImageDownloader extends BaseImageDownloader {

	private HttpClient httpClient;

	public HttpClientImageDownloader(Context context, HttpClient httpClient) {
		super(context);
		this.httpClient = httpClient;
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		HttpGet httpRequest = new HttpGet(imageUri);
		HttpResponse response = httpClient.execute(httpRequest);
		HttpEntity httpEntity = response.getEntity();
		// Wrapping in BufferedHttpEntity reads a non-repeatable or unknown-length body fully into
		// memory, so the returned stream is a buffered copy of it.
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(httpEntity);
		return bufHttpEntity.getContent();
	}
}
