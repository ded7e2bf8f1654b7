/*
 * Reports SDK events to a stats endpoint as HTTP GET requests. Each public event method puts its
 * own fields into one JSON "params" pair and tags the event with a code from "1" to "8". send then
 * starts a daemon thread, which puts the device and app profile from getBaseData in front of those
 * pairs, encodes all of them into the query string, and posts a Result code back through an
 * optional Handler. getInstance builds a new helper on each call, and each helper holds only its
 * context and app key.
 */
package com.torvonix.android.zdclock.sdk.helper;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.torvonix.android.zdclock.sdk.api.ClockData;
import com.torvonix.android.zdclock.sdk.api.Env;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志采集辅助类
 */
public class DataHelper {

    /**
     * Connect timeout and read timeout in milliseconds, ten seconds each.
     */
    private static final int REPORT_TIMEOUT = 10000;

    /**
     * send appends "?" and the encoded query string to this base address.
     */
    private static final String REPORT_URL = "http://sdkstats.example/";

    private final Context context;
    private final String appKey;

    private DataHelper(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /**
     * Returns a new object on every call, so two calls give two separate helpers.
     */
    public static DataHelper getInstance(Context context, String appKey) {
        return new DataHelper(context, appKey);
    }

    /**
     * Event "1". The show and click variants differ only in the code passed ("1" to "4"), and
     * onButtonSetupFail uses "8".
     */
    public void onAddButtonShow(final int buttonId, final ClockData clockData, Handler handler) {
        doOnButtonEvent("1", buttonId, clockData, handler);
    }

    public void onAddButtonClick(final int buttonId, final ClockData clockData, Handler handler) {
        doOnButtonEvent("2", buttonId, clockData, handler);
    }

    public void onAddedButtonShow(int buttonId, ClockData clockData, Handler handler) {
        doOnButtonEvent("3", buttonId, clockData, handler);
    }

    public void onAddedButtonClick(int buttonId, ClockData clockData, Handler handler) {
        doOnButtonEvent("4", buttonId, clockData, handler);
    }

    /**
     * Sends clock id, clock title and button id as one JSON object under "params". clockData is
     * read directly, so it must be non-null. If put throws JSONException, the pair is left out and
     * the event still goes out with only the base data and "ev".
     */
    private void doOnButtonEvent(final String event, final int buttonId,
                                 final ClockData clockData, Handler handler) {
        ArrayList<NameValuePair> eventData = new ArrayList<NameValuePair>(1);

        JSONObject params = new JSONObject();
        try {
            params.put("cid", clockData.clockId);
            params.put("ct", clockData.title);
            params.put("bid", buttonId);
            eventData.add(new BasicNameValuePair("params", params.toString()));
        } catch (JSONException ignored) {
        }

        send(event, eventData, handler);
    }

    /**
     * Event "5". "dc" carries the enum's label string, not its ordinal.
     */
    public void onDownloadAlertDismiss(AlertDismissType type, Handler handler) {
        ArrayList<NameValuePair> eventData = new ArrayList<NameValuePair>(1);

        JSONObject params = new JSONObject();
        try {
            params.put("dc", type.getValue());
            eventData.add(new BasicNameValuePair("params", params.toString()));
        } catch (JSONException ignored) {
        }

        send("5", eventData, handler);
    }

    /**
     * Event "6". "ds" is 0 on success and 1 on failure. "de" is added only on failure, so
     * errorType is never read when success is true.
     */
    public void afterDownload(boolean success, DownloadException.ErrorType errorType, Handler handler) {
        ArrayList<NameValuePair> eventData = new ArrayList<NameValuePair>(1);

        JSONObject params = new JSONObject();
        try {
            params.put("ds", success ? 0 : 1);
            if (!success) {
                params.put("de", errorType.getValue());
            }
            eventData.add(new BasicNameValuePair("params", params.toString()));
        } catch (JSONException ignored) {
        }

        send("6", eventData, handler);
    }

    /**
     * Event "7". Uses the same 0/1 rule in "as", and "ae" holds the AddFail reason text only on
     * failure. "at" is included in every case.
     */
    public void afterClockAdd(boolean success, AddFail addFail, long addTime, Handler handler) {
        ArrayList<NameValuePair> eventData = new ArrayList<NameValuePair>(1);

        JSONObject params = new JSONObject();
        try {
            params.put("as", success ? 0 : 1);
            if (!success) {
                params.put("ae", addFail.getReason());
            }
            params.put("at", addTime);
            eventData.add(new BasicNameValuePair("params", params.toString()));
        } catch (JSONException ignored) {
        }

        send("7", eventData, handler);
    }

    public void onButtonSetupFail(int buttonId, ClockData clockData, Handler handler) {
        doOnButtonEvent("8", buttonId, clockData, handler);
    }

    /**
     * Returns at once, and the request runs on a new thread for each call. Because the thread is a
     * daemon, it does not keep the JVM alive.
     */
    private void send(final String event, final ArrayList<NameValuePair> params,
                      final Handler handler) {
        Thread t = new Thread() {
            @Override
            public void run() {
                // Base pairs come first, then "ev", then the event's own pairs, so the query
                // string always keeps this order.
                ArrayList<NameValuePair> eventData = getBaseData();
                eventData.add(new BasicNameValuePair("ev", event));
                eventData.addAll(params);

                // URLEncodedUtils.format joins the pairs with "&" and percent-encodes them as
                // UTF-8, so the JSON braces and quotes in "params" arrive escaped.
                String url = REPORT_URL + "?" + URLEncodedUtils.format(eventData, "utf-8");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(REPORT_TIMEOUT);
                    conn.setReadTimeout(REPORT_TIMEOUT);
                    conn.connect();
                    // getResponseCode sends the request and reads the status. Any status other
                    // than 200, even another 2xx, is reported as NETWORK_ERROR.
                    doCallback(handler, conn.getResponseCode() == HttpURLConnection.HTTP_OK
                            ? Result.DONE : Result.NETWORK_ERROR);
                } catch (MalformedURLException ignored) {
                    doCallback(handler, Result.NETWORK_ERROR);
                } catch (IOException ignored) {
                    doCallback(handler, Result.NETWORK_ERROR);
                } finally {
                    // Runs on success and on both caught failures, releasing the connection.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /**
     * With a null handler nothing is reported. Otherwise the message goes to the handler's own
     * looper thread, with what set to DONE (-1) or NETWORK_ERROR (1).
     */
    private static void doCallback(Handler handler, int result) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * The profile is rebuilt on every send, so "time" and "nt" reflect the moment of the request.
     * Nullable strings go through setIfNull, and numeric values are formatted directly.
     */
    public ArrayList<NameValuePair> getBaseData() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sv", Integer.toString(1)));
        params.add(new BasicNameValuePair("pl", Integer.toString(1)));
        params.add(new BasicNameValuePair("sid", Integer.toString(1001)));
        params.add(new BasicNameValuePair("ak", setIfNull(appKey)));
        params.add(new BasicNameValuePair("pk", setIfNull(context.getPackageName())));
        params.add(new BasicNameValuePair("av", setIfNull(Env.getVersion(context))));

        // "hpx" takes the point's y and "wpx" its x.
        Point dim = Env.getScreenPixels(context);
        params.add(new BasicNameValuePair("hpx", Integer.toString(dim.y)));
        params.add(new BasicNameValuePair("wpx", Integer.toString(dim.x)));
        params.add(new BasicNameValuePair("dpi", Float.toString(Env.getDensity(context))));
        params.add(new BasicNameValuePair("os", setIfNull(Build.VERSION.RELEASE)));
        params.add(new BasicNameValuePair("rom", setIfNull(Env.getModels())));
        params.add(new BasicNameValuePair("lang", setIfNull(Locale.getDefault().getLanguage())));
        params.add(new BasicNameValuePair("aid", setIfNull(Env.getAndroidId(context))));
        params.add(new BasicNameValuePair("imei", setIfNull(Env.getIMEI(context))));
        params.add(new BasicNameValuePair("imsi", setIfNull(Env.getIMSI(context))));
        params.add(new BasicNameValuePair("mac", setIfNull(Env.getMacAdress(context))));
        params.add(new BasicNameValuePair("nt", Integer.toString(Env.getNetworkType(context))));
        // The SD card size is divided by 1024 with truncation, so 5000 becomes 4.
        params.add(new BasicNameValuePair("es", Long.toString(Env.getSDCardSize() / 1024)));
        params.add(new BasicNameValuePair("root", Integer.toString(Env.getRootStatus())));
        params.add(new BasicNameValuePair("bt", Integer.toString(Env.hasBlueTooth())));
        params.add(new BasicNameValuePair("gps", Integer.toString(Env.hasGPS(context))));
        params.add(new BasicNameValuePair("wifi", Integer.toString(Env.hasWIFI(context))));
        params.add(new BasicNameValuePair("nfc", Integer.toString(Env.hasNFC(context))));
        params.add(new BasicNameValuePair("gv", Integer.toString(Env.hasGravitySensor(context))));

        // Seconds, truncated from milliseconds: 1999 ms becomes 1.
        params.add(new BasicNameValuePair("time", Long.toString(System.currentTimeMillis() / 1000)));
        return params;
    }

    /**
     * Substitutes "n/a" for null so that every base pair has a value.
     */
    private static String setIfNull(String value) {
        return value == null ? "n/a" : value;
    }

    /**
     * Values sent as Message.what to the caller's Handler.
     */
    public static class Result {
        public static final int DONE = -1;
        public static final int NETWORK_ERROR = 1;
    }

    /**
     * The reason text sent in "ae" is the label given to each constant.
     */
    public enum AddFail {
        BAD_REQUEST("数据错误"),
        API_ERROR("服务器异常"),
        NETWORK_ERROR("网络错误");

        private final String reason;

        AddFail(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }

    /**
     * getValue returns the label sent in "dc" by onDownloadAlertDismiss.
     */
    public enum AlertDismissType {
        DOWLOAD("下载"),
        CANCEL("取消"),
        BLANK("点击空白取消");

        private final String value;

        AlertDismissType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
