/*
 * Downloads an APK on a background thread while showing a progress notification, then posts a
 * completion notification, starts installation and reports the result to DataHelper.
 * downloadPackage starts one worker thread guarded by the static isBusy flag. The worker asks an
 * API for the download URL, streams the file to external storage in 16 KB chunks, and refreshes
 * the same notification at most every three seconds. try2StopDownload sets the static isStop flag,
 * which the loop checks after each chunk. Any failure becomes a DownloadException, which is shown
 * as a failure notification with a retry action and reported to DataHelper.
 */
package com.torvonix.android.zdclock.sdk.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.torvonix.android.zdclock.sdk.R;
import com.torvonix.android.zdclock.sdk.service.ZDClockSDKService;
import com.torvonix.android.zdclock.sdk.utils.DownloadedUtils;
import com.torvonix.android.zdclock.sdk.utils.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHelper {

	/**
	 * The progress, failure and completion notifications all use this ID, so each one replaces the
	 * one before it.
	 */
	public static final int NOTIFICATION_ID = 898359217;
	/**
	 * Milliseconds, used as both the connect timeout and the read timeout for the API call and the
	 * file download.
	 */
	private static final int NETWORK_TIMEOUT = 30000;
	private static final int NOTIFY_INTERVAL = 3000;
	private static final String DEFAULT_DOWNLOAD_URL = "http://download.vendor.example/zdclock/zdclock_latest.apk";
	private static volatile Boolean isBusy = false;
	private static volatile boolean isStop = false;

	private final Context context;
	private final String appKey;

	private DownloadHelper(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	/**
	 * Every call builds a new instance; the only state shared between instances is the static
	 * isBusy and isStop flags.
	 */
	public static synchronized DownloadHelper getInstance(Context context, String appKey) {
		return new DownloadHelper(context, appKey);
	}

	public void downloadPackage() {
		runBeforeLevel9();
	}

	private void runBeforeLevel9() {
		// If a download is already marked busy, this call only logs. Otherwise it sets the flag
		// before the thread starts, and the thread clears it in finally, even when the download
		// fails.
		synchronized (isBusy) {
			if(isBusy) {
				Log.w("zdclock-sdk", "One thread is running to download, skip...");
			} else {
				isBusy = true;
				new Thread() {
					@Override
					public void run() {
						try {
							doDownloadBeforeLevel9();
						} finally {
							isBusy = false;
						}
					}
				}.start();
			}
		}
	}

	private void doDownloadBeforeLevel9() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent intent = buildCancelIntent();
		Notification notification = buildAndShowFristNotification(nm, intent);

		HttpURLConnection connection = null;
		// Used as the total when the server reports no length, so progress is then only an
		// estimate against 5 MiB.
		int contentLength = 5 * 1024 * 1024;
		byte[] buffer = new byte[1024 * 16];
		InputStream in = null;
		OutputStream out = null;
		String downloadURL = null;
		String localFilePath = null;
		int downloaded = 0;
		long lastTime = 0L;
		try {
			downloadURL = queryDownloadURL();
			try {
				connection = (HttpURLConnection) new URL(downloadURL).openConnection();
			} catch (MalformedURLException e) {
				throw new DownloadException(DownloadException.ErrorType.URL, e);
			} catch (IOException e) {
				throw new DownloadException(DownloadException.ErrorType.NETWORK, e);
			}
			// The timeouts must be set here, because getContentLength below opens the connection.
			connection.setConnectTimeout(NETWORK_TIMEOUT);
			connection.setReadTimeout(NETWORK_TIMEOUT);
			int responseLength = connection.getContentLength();
			if(responseLength != -1) {
				contentLength = responseLength;
			}

			// The file name is derived from the resolved URL, so the API response decides where
			// the file is written.
			localFilePath = getLocalFilePath(downloadURL);

			try {
				in = connection.getInputStream();
			} catch (IOException e) {
				throw new DownloadException(DownloadException.ErrorType.NETWORK, e);
			}
			out = createLocaLOutput(context, localFilePath);

			// The finally block of an earlier run leaves isStop true, so it must be reset here or
			// the first chunk would end the download.
			isStop = false;
			int read = -1;
			while(true) {
				try {
					read = in.read(buffer);
				} catch (IOException e) {
					throw new DownloadException(DownloadException.ErrorType.NETWORK, e);
				}
				if(read < 0) {
					break;
				}
				// A stop request ends the download and stops ZDClockSDKService without a
				// completion notification or an afterDownload call. The finally block still closes
				// the streams and the connection.
				if(isStop) {
					Intent stopSDKService = new Intent(context, ZDClockSDKService.class);
					context.stopService(stopSDKService);
					return;
				}

				downloaded += read;
				try {
					out.write(buffer, 0, read);
				} catch (IOException e) {
					throw new DownloadException(DownloadException.ErrorType.SDCARD, e);
				}

				// lastTime starts at 0, so the first chunk always triggers an update.
				if(System.currentTimeMillis() - lastTime > NOTIFY_INTERVAL){
					// For example, 1,310,720 bytes downloaded out of 5,242,880 gives 25.0, which
					// is shown as "25.00%".
					float progress = (float) downloaded / contentLength * 100.0F;
					setNotificationInProgress(nm, notification, intent, progress);
					lastTime = System.currentTimeMillis();
				}
			}
			try {
				out.flush();
			} catch (IOException e) {
				throw new DownloadException(DownloadException.ErrorType.SDCARD, e);
			}

			showCompleteNotification(nm, localFilePath);
			//start install
			DownloadedUtils.installDownload(context, localFilePath);

			DataHelper.getInstance(context, appKey).afterDownload(true, null, null);
		} catch (DownloadException e) {
			Log.w("zdclock-sdk", e.toString());
			showFailNotification(nm, e.getErrorType());
			DataHelper.getInstance(context, appKey).afterDownload(false, e.getErrorType(), null);
		} finally {
			// This marks the run as no longer active. A later run resets the flag before its read
			// loop.
			isStop = true;
			IOUtils.close(in);
			IOUtils.close(out);
			if(connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Ongoing flag so the user cannot swipe it away; it shows 0.00% before any network work
	 * starts.
	 */
	private Notification buildAndShowFristNotification(NotificationManager nm, PendingIntent intent) {
		Notification notification = new Notification(R.drawable.zdclock, context.getString(R.string.downloading_ticker_text), System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		setNotificationInProgress(nm, notification, intent, 0.0F);
		return notification;
	}

	/**
	 * The same Notification object is updated and re-posted under the same ID, so the entry
	 * updates in place. Tapping it sends the cancel broadcast.
	 */
	private void setNotificationInProgress(NotificationManager nm, Notification notification, PendingIntent intent, float progress) {
		notification.setLatestEventInfo(context,
				context.getString(R.string.downloading_content_title),
				String.format("%.2f%%", progress),
				intent);

		nm.notify(NOTIFICATION_ID, notification);
	}

	private void showFailNotification(NotificationManager nm, DownloadException.ErrorType errorType) {
		int errorResId = R.string.notification_unknown_error;
		// Error types not matched below keep the unknown-error message.
		switch (errorType) {
			case SDCARD:
				errorResId = R.string.notification_sdcard_error;
				break;
			case NETWORK:
				errorResId = R.string.notification_network_error;
				break;
			case URL:
				errorResId = R.string.notification_url_error;
				break;
			default:
		}

		Notification failNotification = new Notification(R.drawable.zdclock,
				context.getString(R.string.download_fail_ticket_text),
				System.currentTimeMillis());
		// Auto-cancel removes the notification once the user taps it to send the retry broadcast.
		failNotification.flags = Notification.FLAG_AUTO_CANCEL;
		failNotification.setLatestEventInfo(context,
				context.getString(R.string.download_fail_content_title),
				context.getString(errorResId),
				buillRetryIntent());
		nm.notify(NOTIFICATION_ID, failNotification);
	}

	private void showCompleteNotification(NotificationManager nm, String filePath) {
		Context context = this.context;
		Notification notification = new Notification(
				R.drawable.zdclock,
				context.getText(R.string.downloaded_ticker_text),
				System.currentTimeMillis());

		PendingIntent contentIntent = buildInstallIntent(filePath);

		notification.setLatestEventInfo(context,
				context.getText(R.string.downloaded_content_title),
				context.getText(R.string.downloaded_content_text), 
				contentIntent);
		// The ongoing progress notification is cancelled first, and the completion notice is then
		// posted under the same ID.
		nm.cancel(NOTIFICATION_ID);
		nm.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * setPackage limits the broadcast to this app's own package. Request code 0 is shared with the
	 * other two builders, but each uses a different action, so they produce separate
	 * PendingIntents.
	 */
	private PendingIntent buildCancelIntent() {
		Intent intent = new Intent("com.torvonix.android.zdclock.sdk.CANCEL_DOWNLOAD");
		intent.setPackage(context.getPackageName());
		intent.putExtra("app_key", appKey);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	private PendingIntent buildInstallIntent(String uri) {
		Intent intent = new Intent("com.torvonix.android.zdclock.sdk.INSTALL_DOWNLOAD");
		intent.setPackage(context.getPackageName());
		intent.putExtra("app_key", appKey);
		// This carries the local file path, not a content URI, despite the extra's name.
		intent.putExtra("uri", uri);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	private PendingIntent buillRetryIntent() {
		Intent intent = new Intent("com.torvonix.android.zdclock.sdk.RETRY_DOWNLOAD");
		intent.setPackage(context.getPackageName());
		intent.putExtra("app_key", appKey);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	/**
	 * Makes sure the parent directory exists before opening the file. If a regular file has that
	 * name, it is deleted and replaced with a directory. Any IOException, including a failure to
	 * open the file, is reported as SDCARD.
	 */
	private OutputStream createLocaLOutput(Context context, String localFilePath) throws DownloadException {
		OutputStream out;
		try {
			File localFile = new File(localFilePath);
			File parent = localFile.getParentFile();
			if(parent.exists()) {
				if(!parent.isFile()) {
					out = new FileOutputStream(localFile);
				} else {
					parent.delete();
					if(!parent.mkdirs()) {
						throw new IOException("can not create folder: " + parent.getAbsolutePath());
					}

					out = new FileOutputStream(localFile);
				}
			} else {
				if(!parent.mkdirs()) {
					throw new IOException("can not create folder: " + parent.getAbsolutePath());
				}

				out = new FileOutputStream(localFile);
			}
			return out;
		} catch (IOException e) {
			throw new DownloadException(DownloadException.ErrorType.SDCARD, e);
		}
	}

	/**
	 * Takes the text between the last '/' and the first '?'. For example,
	 * ".../zdclock/zdclock_latest.apk?v=3" gives "zdclock_latest.apk", stored under <external
	 * storage>/zdclock/. A '/' at index 0 is never checked, and a URL with no '/' after it falls
	 * back to "zdclock.apk".
	 */
	private String getLocalFilePath(String downloadURL) {
		String filename = null;
		int end = downloadURL.indexOf('?');
		if(end < 0) {
			end = downloadURL.length();
		}

		int start;
		for (start = end - 1; start > 0; start--) {
			if(downloadURL.charAt(start) == '/') {
				filename = downloadURL.substring(start + 1, end);
				break;
			}
		}
		
		if(filename == null) {
			filename = "zdclock.apk";
		}

		return Environment.getExternalStorageDirectory() + "/zdclock/" + filename;
	}

	/**
	 * Only the first line of the response is parsed as JSON, and its "url" field is used. A
	 * non-200 status, an IOException or a JSON error all fall back to DEFAULT_DOWNLOAD_URL.
	 */
	private String queryDownloadURL() {
		String ret = null;
		BufferedReader reader = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL("http://open.vendor.example/1/app/download_url/get?platform=0&app_key=" + appKey);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(NETWORK_TIMEOUT);
			connection.setReadTimeout(NETWORK_TIMEOUT);
			connection.connect();
			if(connection.getResponseCode() != 200) {
				Log.w("zdclock-sdk", "Something wrong with api, using default url");
				return DEFAULT_DOWNLOAD_URL;
			}

			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line = reader.readLine();
			JSONObject json = new JSONObject(line);
			ret = json.getString("url");
		} catch (IOException e) {
			Log.w("zdclock-sdk", e.toString() + " using default url");
		} catch (JSONException e) {
			Log.w("zdclock-sdk", "Something wrong with api, using default url");
		} finally {
			IOUtils.close(reader);
			if(connection != null) {
				connection.disconnect();
			}
		}

		return ret == null ? DEFAULT_DOWNLOAD_URL : ret;
	}
	
	/**
	 * Only sets the flag. The running loop acts on it after its next successful read, so a read
	 * that is blocked waiting is not interrupted.
	 */
	public void try2StopDownload() {
		isStop = true;
	}
}
