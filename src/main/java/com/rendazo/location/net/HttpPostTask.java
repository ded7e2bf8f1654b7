/*
 * Sends a JSON POST on AsyncTask's background thread and hands the response body to a subclass on
 * the main thread. execute takes three strings in order: the URL, an Authorization value and the
 * request body. doInBackground passes them to httpPost, and its result goes through onPostExecute
 * to handleResponse. A non-200 status, an exception or a missing argument all produce null, so
 * subclasses see a single null value for every kind of failure.
 */
package com.rendazo.location.net;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.rendazo.location.SdkLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpPostTask extends AsyncTask<String, String, String> {

    /**
     * Used for both the connect and the read timeout, so each may take up to 30 seconds.
     */
    private static final  int TIMEOUT_MILLIS = 30000;

    private String httpPost(String url, String auth, String request) {
        BufferedReader reader = null;
        InputStream urlStream = null;
        InputStreamReader isr = null;
        BufferedWriter writer = null;
        OutputStream os = null;
        OutputStreamWriter osw = null;
        try {
            // As for the app's own client (ServerRedirectInterceptor): the system property
            // "brivezo.server" sends the request to that server, with its path kept.
            String server = System.getProperty("brivezo.server");
            if (server != null) {
                url = new URL(new URL(server), new URL(url).getFile()).toString();
            }
            URL requestUrl = new URL(url);
            HttpURLConnection conn;
            // The scheme test runs on the possibly rewritten url, so a rewrite to an http server
            // opens a plain connection.
            if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
                conn = (HttpsURLConnection) requestUrl.openConnection();
            } else {
                conn = (HttpURLConnection) requestUrl.openConnection();
            }

            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            if (!TextUtils.isEmpty(auth)) {
                conn.setRequestProperty("Authorization", auth);
            }

            conn.setRequestProperty("Content-Type", "application/json");

            conn.connect();
            // An empty or null request sends the POST with no body.
            if (!TextUtils.isEmpty(request)) {
                os = conn.getOutputStream();
                osw = new OutputStreamWriter(os, "UTF-8");
                writer = new BufferedWriter(osw);
                writer.write(request);
                writer.flush();
            }

            int responseCode = conn.getResponseCode();
            // Only an exact 200 counts as success; any other code, 204 included, is logged and
            // returns null.
            if (responseCode != 200) {
                SdkLog.logError("http response err ,code :" + responseCode);
                return null;
            }

            urlStream = conn.getInputStream();
            isr = new InputStreamReader(urlStream, "UTF-8");
            reader = new BufferedReader(isr);

            StringBuffer strBuffer = new StringBuffer();
            String line;
            // readLine drops line terminators, so a multi-line body comes back joined into one
            // line.
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line);
            }
            return strBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block runs after every return above; each close has its own try, so one
            // failing close does not skip the ones after it.
            if(writer !=null){
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if(osw !=null){
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(os !=null){
                try{
                    os.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(urlStream !=null){
                try {
                    urlStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected String doInBackground(String... params) {

        String result = null;
        try {
            // Needs at least three params; fewer throw an index error, which is caught here and
            // leaves result null.
            result = httpPost(params[0], params[1], params[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread with the body, or null on any failure.
        handleResponse(result);

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Receives the response body, or null when the request failed.
     */
    public abstract void handleResponse(String response);
}
