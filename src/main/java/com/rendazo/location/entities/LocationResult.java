/*
 * Parses the server's location response string into a return code, message, request sign, switch
 * settings and location data. parse reads the top-level fields and passes the "sdkSwitch" and
 * "data" objects, through the private constructor, to SdkSwitch.fromJson and
 * LocationData.phaseFromJsonObject. Instances can be made only through parse.
 */
package com.rendazo.location.entities;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的定位结果
 */
public class LocationResult implements Serializable {
    private int retCode;

    private String msg;

    private SdkSwitch sdkSwitch;

    private LocationData locationData;

    private String requestSign;

    private LocationResult(int retCode, String msg, String requestSign, JSONObject sdkSwitchJson, JSONObject dataJson) throws JSONException {
        this.retCode = retCode;
        this.msg = msg;
        this.requestSign = requestSign;
        this.sdkSwitch = SdkSwitch.fromJson(sdkSwitchJson);
        this.locationData = LocationData.phaseFromJsonObject(dataJson);
    }

    /**
     * Returns null for a null or empty string without parsing anything. Malformed JSON, or a
     * "sdkSwitch" or "data" value that is not an object, throws JSONException. A missing "retCode"
     * becomes 300004, and a missing "msg", "requestSign", "sdkSwitch" or "data" becomes null
     * before the constructor runs.
     */
    public static LocationResult parse(String json) throws JSONException {
        LocationResult result = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject object = new JSONObject(json);
            int retCode = object.has("retCode") ? object.getInt("retCode") : 300004;
            String msg = object.has("msg") ? object.getString("msg") : null;
            String requestSign = object.has("requestSign") ? object.getString("requestSign") : null;
            JSONObject sdkSwitchJson = object.has("sdkSwitch") ? object.getJSONObject("sdkSwitch") : null;
            JSONObject dataJson = object.has("data") ? object.getJSONObject("data") : null;
            result = new LocationResult(retCode, msg, requestSign, sdkSwitchJson, dataJson);
        }
        return result;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getMsg() {
        return msg;
    }

    public SdkSwitch getSdkSwitch() {
        return sdkSwitch;
    }

    public LocationData getLocationData() {
        return locationData;
    }

    public String getRequestSign() {
        return requestSign;
    }

    /**
     * sdkSwitch is checked for null first because the other branch calls its toJson. requestSign
     * and locationData are not printed.
     */
    public String debugString() {
        return sdkSwitch == null ? "LocationResult{" +
                "retCode=" + retCode +
                ", msg='" + msg + '\'' +
                ", sdkSwitch=null " +
                '}' : "LocationResult{" +
                "retCode=" + retCode +
                ", msg='" + msg + '\'' +
                ", sdkSwitch=" + sdkSwitch.toJson() +
                '}';
    }
}
