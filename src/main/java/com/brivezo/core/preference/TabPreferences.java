/*
 * Stores the tab list as sorted JSON in private SharedPreferences and reads it back, with a
 * one-tab list built from DEFAULT_TAB when nothing is saved. init must run before saveTabs or
 * getTabs, because both use the preferences field directly.
 */
package com.brivezo.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.brivezo.model.TabFind;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;

import java.util.Collections;
import java.util.List;

public class TabPreferences {

    private static final String PREF_NAME = "tab_settings";

    private static final String KEY_TABS = "tabs";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        // A null context and repeat calls are ignored, so the first non-null context wins.
        if (context == null || preferences != null) {
            return;
        }
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveTabs(List<TabFind> tabs) {
        if (CollectionUtil.isEmpty(tabs)) {
            return;
        }

        // Sorts the caller's own list in place by TabFind's natural order before writing it.
        Collections.sort(tabs);
        preferences.edit().putString(KEY_TABS, JSON.toJSONString(tabs))
                .apply();
    }

    public static final TabFind DEFAULT_TAB = new TabFind("加载中", "http://m.cinema.example/app/activityList", 0);

    public static List<TabFind> getTabs() {
        // The fallback is serialized the same way saved tabs are, so one parse path serves both
        // cases.
        String json = "[" + JSON.toJSONString(DEFAULT_TAB) + "]";
        String key = preferences.getString(KEY_TABS, json);
        return ParseUtil.parseArray(key, TabFind.class);
    }
}
