/*
 * Builds and starts the scene (location) and switch requests, choosing the production or the test
 * URL. Validation and build errors reach the callback straight away on the calling thread;
 * otherwise a LocationTask or SwitchTask runs the POST and calls the callback later on the main
 * thread.
 */
package com.rendazo.location.net;

import android.text.TextUtils;

import com.rendazo.location.SdkLog;
import com.rendazo.location.entities.LocationResult;
import com.rendazo.location.entities.SceneRequest;
import com.rendazo.location.entities.SdkSwitch;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneApi {


    public static void requestScene(boolean testEnv, String appKey, SceneRequest request, ResultCallback<LocationResult> callback, boolean sign) {
        // request must not be null: this check runs before the try, so a null request throws
        // instead of reaching onErr.
        if (TextUtils.isEmpty(request.getOid()) || TextUtils.isEmpty(request.getAppId())) {
            callback.onErr(300005, "oid or app id is null or empty");
            return;
        }

        try {
            String url = "https://api.location-service.example/v2/scene/android";
            if (testEnv) {
                url = "https://api.location-service.example/v2/test/scene/android";
            }
            // The sign flag and appKey go only into the JSON body; the header below reads the sign
            // from the request.
            String params = request.toJson(appKey, sign);


            // Authorization header: request fields as "key=value;" pairs
            StringBuilder builder = new StringBuilder();
            // Null fields are appended as the text "null"; for example timestamp 123 and appId
            // "app1" start the header as "t=123;a=app1;".
            builder.append("t=").append(request.getTimestamp()).append(";");
            builder.append("a=").append(request.getAppId()).append(";");
            builder.append("o=").append(request.getOid()).append(";");
            builder.append("ot=").append(request.getOidType()).append(";");
            builder.append("n=").append(request.getNetworkMode()).append(";");
            builder.append("p=").append(request.getPlatform()).append(";");
            builder.append("m=").append(request.getModel()).append(";");
            builder.append("ct=").append(request.getClientType()).append(";");
            builder.append("s=").append(request.getSign()).append(";");

            // An empty body starts no task and reports 300001.
            if (!TextUtils.isEmpty(params)) {
                new LocationTask(callback).execute(url, builder.toString(), params);
            } else {
                callback.onErr(300001, "the request params is null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onErr(300000, "request before get err");
        }
    }


    public static void requestSwitch(boolean testEnv, String appId, String appKey, ResultCallback<SdkSwitch> callback) {
        // An empty appKey only logs; the callback is never called.
        if (TextUtils.isEmpty(appKey)) {
            SdkLog.logError("appKey is empty or null please check");
            return;
        }

        String url = "https://api.location-service.example/v2/scene/switch";
        if (testEnv) {
            url = "https://api.location-service.example/v2/test/scene/switch";
        }
        try {
            JSONObject obj = new JSONObject();
            // appKey is sent under "o" and appId under "p".
            obj.put("o", appKey);
            obj.put("p", appId);
            // A null auth argument means httpPost sets no Authorization header.
            new SwitchTask(callback).execute(url, null, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onErr(300000, "request before get err");
        }

    }


}
