/*
 * Holds one app's package name, version code and name, and three time values, and turns them into
 * a compact JSON object for a request body. Setters fill the fields one at a time. toJson reads
 * them all at once, so it reflects whatever was set before the call.
 */
package com.rendazo.location.entities;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app的版本信息
 */
public class AppVersionInfo implements Serializable {

    private String packageName;

    /**
     * Boxed types keep "not set" (null) apart from a real 0, and toJson uses that difference to
     * decide whether to write the key.
     */
    private Integer versionCode;

    private String versionName;

    private Long firstSeen;

    private Long lastSeen;

    private Long timestamp;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Long getFirstSeen() {
        return firstSeen;
    }

    public void setFirstSeen(Long firstSeen) {
        this.firstSeen = firstSeen;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Builds a new JSONObject with short keys. It leaves out any string that is null or empty and
     * any number that is null, so an object with nothing set yields "{}". Each call builds a fresh
     * object, so later setter calls do not change JSON already returned.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        if (!TextUtils.isEmpty(packageName)) {
            result.put("a", packageName);
        }
        if (versionCode != null) {
            result.put("vc", versionCode);
        }
        if (!TextUtils.isEmpty(versionName)) {
            result.put("vn", versionName);
        }
        if (firstSeen != null) {
            result.put("f", firstSeen);
        }
        if (lastSeen != null) {
            result.put("l", lastSeen);
        }
        if (timestamp != null) {
            result.put("t", timestamp);
        }
        return result;
    }
}
