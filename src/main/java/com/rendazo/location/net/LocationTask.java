/*
 * Turns a response body into one ResultCallback call by parsing it as a LocationResult. Only
 * retCode 0 reaches onSuccess; a server error code is passed on with the server's message, while
 * an empty body, a null parse result or invalid JSON map to local codes 300003 and 300002.
 */
package com.rendazo.location.net;

import android.text.TextUtils;

import com.rendazo.location.entities.LocationResult;

import org.json.JSONException;

final class LocationTask extends HttpPostTask {

    final ResultCallback callback;

    LocationTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                LocationResult locationResult = LocationResult.parse(response);
                if (locationResult != null) {
                    // Any non-zero retCode is forwarded unchanged together with the server's msg.
                    if (locationResult.getRetCode() == 0) {
                        callback.onSuccess(locationResult);

                    } else {
                        callback.onErr(locationResult.getRetCode(), locationResult.getMsg());
                    }
                } else {
                    // A null parse result is reported the same way as an empty body.
                    callback.onErr(300003, "the location response is null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErr(300002, "location json parse exception");

            }
        } else {
            callback.onErr(300003, "the location response is null");
        }

    }
}
