/*
 * Carries device identifiers and the carrier name as strings and writes the non-empty ones to a
 * short-keyed JSON object, which SceneRequest nests under "d". osVersion can be set but is neither
 * read back nor written by toJson.
 */
package com.rendazo.location.entities;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdentity implements Serializable {

    private String imei;

    private String secondaryImei;

    private String androidId;

    private String deviceName;

    private String oaid;

    private String carrier;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSecondaryImei() {
        return secondaryImei;
    }

    public void setSecondaryImei(String secondaryImei) {
        this.secondaryImei = secondaryImei;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both are omitted. With every field unset the
     * result is "{}". Each call builds a new object from the current field values.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        if (!TextUtils.isEmpty(imei)) {
            result.put("i", imei);
        }
        if (!TextUtils.isEmpty(secondaryImei)) {
            result.put("ia", secondaryImei);
        }
        if (!TextUtils.isEmpty(androidId)) {
            result.put("a", androidId);
        }
        if (!TextUtils.isEmpty(deviceName)) {
            result.put("d", deviceName);
        }
        if (!TextUtils.isEmpty(oaid)) {
            result.put("o", oaid);
        }
        if (!TextUtils.isEmpty(carrier)) {
            result.put("c", carrier);
        }
        return result;
    }

    /**
     * 系统版本，不随请求发送
     */
    private String osVersion;

    /**
     * Only stores the value; this class has no getter for osVersion.
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
