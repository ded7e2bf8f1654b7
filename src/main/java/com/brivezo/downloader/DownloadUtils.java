/*
 * Downloads a Downloader's URL to its file path over HTTP, optionally resuming from the bytes
 * already on disk by sending a Range header. Response bytes are streamed in 8 KB chunks, with gzip
 * bodies decoded first. The optional listener gets rate-limited progress and a completion call.
 * Call it off the UI thread, since it blocks on network and file I/O.
 */
package com.brivezo.downloader;

import com.brivezo.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Description: 文件下载器
 * 
 */
public class DownloadUtils {

    private static final int connectionTimeout = 10000;
    private static final int socketTimeout = 40000;
    private static final int bufferSize = 8 * 1024;

    private static final long progressInterval = 2000;

    /**
     * Static, so every download in the process shares one progress throttle clock, and it is reset
     * at the start of each call.
     */
    private static long lastProgressTime;

    /**
     * 下载文件 不放在UI线程执行
     * 
     * @param downloader
     *            需要下载的文件信息
     * @param isBreakPoint
     *            是否断点
     * @param downloadListener
     *            文件下载监听器
     * @return 下载的长度
     * @throws IOException
     *            网络或文件读写失败
     */
    public static long download(Downloader downloader, boolean isBreakPoint, IDownloadListener downloadListener) throws IOException {
	lastProgressTime = System.currentTimeMillis();
	int existedLength = 0;
	long length = -1;
	String url = downloader.downloadUrl;

	File file = new File(downloader.filePath);
	// Without resume, an existing file is recreated empty so old bytes never mix with the new
	// download.
	if (!isBreakPoint && file.exists() && file.isFile()) {
	    file.delete();
	    file.createNewFile();
	}
	// The count of readable bytes in the existing file becomes the resume offset.
	if (isBreakPoint && file.exists() && file.isFile()) { // 支持断点下载
	    FileInputStream fis = new FileInputStream(file);
	    existedLength = fis.available();
	    Utility.close(fis);
	}

	HttpGet httpGet = new HttpGet(url);
	// For example, 5000 bytes on disk sends "bytes=5000-", asking the server for the rest.
	if (existedLength > 0) {
	    String value = "bytes=" + existedLength + "-";
	    httpGet.addHeader("RANGE", value);
	}

	BasicHttpParams httpParams = new BasicHttpParams();
	HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
	HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
	HttpClient httpClient = new DefaultHttpClient(httpParams);
	InputStream is = null;
	FileOutputStream fos = null;
	HttpResponse response = httpClient.execute(httpGet);
	// Only 200 and 206 responses are read; any other status leaves length non-positive and ends in
	// the exception below.
	if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {

	    is = response.getEntity().getContent();
	    long totalLength = response.getEntity().getContentLength();
	    Header header = response.getFirstHeader("Content-Encoding");
	    // A gzip body is wrapped so the file receives decoded bytes.
	    if (header != null) {
		if (header.getValue().equalsIgnoreCase("gzip")) {
		    is = new GZIPInputStream(is);
		}
	    }
	    // The file is appended to only when a range was requested and the server answered 206; a
	    // 200 means the full body came back, so the file is written from the start.
	    fos = new FileOutputStream(file, existedLength > 0 && response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT);
	    byte[] buf = new byte[bufferSize];
	    int n = 0;
	    while ((n = is.read(buf)) > 0) {
		fos.write(buf, 0, n);
		length += n;

		if (downloadListener != null) {
		    long current = System.currentTimeMillis();
		    // Progress fires at most once every 2000 ms; a length of half the content length
		    // reports 50.
		    if (current - lastProgressTime >= progressInterval) {
			lastProgressTime = current;
			int progress = (int) (100 * length / totalLength);
			if (downloadListener != null)
			    downloadListener.onProgress(downloader, progress);
		    }
		}
	    }
	    fos.flush();
	    if (length < 0) {
		length = 0;
	    }
	}
	Utility.close(fos);
	Utility.close(is);
	// onCompleted runs only when bytes were written; an empty or rejected download throws instead
	// of returning.
	if (length > 0) {
	    if (downloadListener != null)
		downloadListener.onCompleted(downloader);
	    return length;
	}
	throw new RuntimeException("download empty");
    }

}
