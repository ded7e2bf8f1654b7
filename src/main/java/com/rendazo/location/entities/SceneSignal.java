/*
 * Describes one scanned signal by name, band and strength, and writes the set values into a
 * short-keyed JSON object that SceneRequest collects under "sg". ssid is stored by its setter but
 * is never read or written to JSON.
 */
package com.rendazo.location.entities;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneSignal implements Serializable {
    /**
     * 信号名称
     */
    private String signalName;

    /**
     * 频段
     */
    private String band;

    /**
     * 信号强度
     */
    private Integer rssi;

    /**
     * Null or empty strings and a null rssi are left out, so a fully unset signal becomes "{}". An
     * rssi of 0 is still written.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        if (!TextUtils.isEmpty(signalName)) {
            result.put("s", signalName);
        }
        if (!TextUtils.isEmpty(band)) {
            result.put("b", band);
        }
        if (rssi != null) {
            result.put("r", rssi);
        }
        return result;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setSignalName(String signalName) {
        this.signalName = signalName;
    }

    public String getSignalName() {
        return signalName;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public String getBand() {
        return band;
    }

    public Integer getRssi() {
        return rssi;
    }

    /**
     * WiFi名称，不随请求发送
     */
    private String ssid;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
