/*
 * Keeps the user's favourite cinemas as one JSON array string under the key "cinemas" in a private
 * preferences file. init must run first with a non-null Context, because the get and save methods
 * read the static prefs field; later init calls are ignored.
 */
package com.brivezo.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;

import java.util.List;

/**
 * 收藏影院偏好设置
 *
 */
public final class FavedCinemaPreferences {
    
    private static SharedPreferences prefs;
    
    public static List<Cinema> getFavedCinemas() {
        String cinemas = prefs.getString("cinemas", "[]");
        return ParseUtil.parseArray(cinemas, Cinema.class);
    }
    
    public static void init(Context context) {
        if (context == null || prefs != null) {
            return;
        }
        prefs = context.getSharedPreferences("faved_cinema_info",
                Context.MODE_PRIVATE);

    }
    
    public static void saveFavedCinemas(List<Cinema> cinemas) {
        if (CollectionUtil.isEmpty(cinemas)) {
            // Removing the key for an empty or null list means a later read falls back to the "[]"
            // default.
            prefs.edit().remove("cinemas").commit();
            return;
        }
        
        SharedPreferences.Editor editor = prefs.edit();
        String json = JSON.toJSONString(cinemas);
        editor.putString("cinemas", json);
        editor.commit();
    }
}
