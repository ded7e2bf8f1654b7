/*
 * Stores the server's switch object as JSON text and builds a fresh JSONObject on each toJson
 * call, so changes to a returned object never reach the stored value.
 */
package com.rendazo.location.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的SDK开关配置，原样保存服务器返回的"sdkSwitch"对象
 */
public class SdkSwitch implements Serializable {
    /**
     * Kept as text, since JSONObject is not Serializable.
     */
    private final String json;

    private SdkSwitch(String json) {
        this.json = json;
    }

    /**
     * object must not be null.
     */
    public static SdkSwitch parse(JSONObject object) {
        return new SdkSwitch(object.toString());
    }

    /**
     * Returns null for a null object.
     */
    public static SdkSwitch fromJson(JSONObject object) {
        return object == null ? null : parse(object);
    }

    public JSONObject toJson() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String toString() {
        return json;
    }
}
