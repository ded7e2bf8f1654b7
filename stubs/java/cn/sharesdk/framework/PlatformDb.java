/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): the account that a platform's
 * sign-in stored (user id, token and any other values), kept in the app's SharedPreferences.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformDb {
    static final String KEY_USER_ID = "userID";
    static final String KEY_TOKEN = "token";

    private final SharedPreferences preferences;
    private final String platformName;

    PlatformDb(Context context, String platformName) {
        this.preferences = context.getSharedPreferences("sharesdk_accounts", Context.MODE_PRIVATE);
        this.platformName = platformName;
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public String getToken() {
        return get(KEY_TOKEN);
    }

    /** When the stored token expires (ms since the epoch); 0 when it was not given. */
    public long getExpiresTime() {
        try {
            return Long.parseLong(read().optString("expiresTime", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Any stored value by key; null when there is none. */
    public String get(String key) {
        return read().optString(key, null);
    }

    /** Every stored value as a JSON object text ("{}" when not signed in). */
    public String exportData() {
        return read().toString();
    }

    void put(String key, String value) {
        JSONObject data = read();
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        preferences.edit().putString(platformName, data.toString()).apply();
    }

    void clear() {
        preferences.edit().remove(platformName).apply();
    }

    boolean isValid() {
        String token = getToken();
        return token != null && token.length() > 0;
    }

    private JSONObject read() {
        String text = preferences.getString(platformName, null);
        if (text != null) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                // An unreadable record counts as no account.
            }
        }
        return new JSONObject();
    }
}
