/*
 * Parses the switch response: it reads retCode and msg, and only on retCode 0 turns the nested
 * "sdkSwitch" object into an SdkSwitch for onSuccess. Other codes go to onErr with the server's
 * message, invalid JSON maps to 300002, and an empty or null body maps to 300003.
 */
package com.rendazo.location.net;

import android.text.TextUtils;

import com.rendazo.location.SdkLog;
import com.rendazo.location.entities.SdkSwitch;

import org.json.JSONException;
import org.json.JSONObject;

final class SwitchTask extends HttpPostTask {

    final ResultCallback callback;

    SwitchTask(ResultCallback callback) {
        this.callback = callback;

    }

    @Override
    public void handleResponse(String response) {

        if (!TextUtils.isEmpty(response)) {
            // Every non-empty body is logged at error level, including successful ones.
            SdkLog.logError(response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A body without retCode falls through to the error branch as 300004, with msg or
                // "".
                int retCode = 300004;
                if (jsonObject.has("retCode")) {
                    retCode = jsonObject.getInt("retCode");
                }
                String msg = "";
                if (jsonObject.has("msg")) {
                    msg = jsonObject.getString("msg");

                }
                switch (retCode) {
                    case 0:
                        // If "sdkSwitch" is missing or is not an object this throws, and the
                        // failure is reported as 300002.
                        jsonObject = jsonObject.getJSONObject("sdkSwitch");
                        SdkSwitch sdkSwitch = SdkSwitch.parse(jsonObject);
                        callback.onSuccess(sdkSwitch);
                        break;
                    default:
                        // The callback runs before the log line.
                        callback.onErr(retCode, msg);
                        SdkLog.logError("init params err,errCode: ".concat(String.valueOf(retCode)));
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErr(300002, "switch response json parse err");
            }

        } else {
            callback.onErr(300003, "the switch  response is null");
        }

    }
}
