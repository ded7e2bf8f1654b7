/*
 * Picks a badge colour for a user group. Four known group names each get a fixed colour, and any
 * other name gets one of the same four colours by length.
 */
package com.brivezo.model.helper;

import android.graphics.Color;

/**
 * 说明：用户分组辅助类
 */
public class UserGroupHelper {

    private static final int[] COLORS = new int[]{
            Color.rgb(55, 197, 128),
            Color.rgb(255, 125, 30),
            Color.rgb(243, 42, 94),
            Color.rgb(38, 193, 251)
    };

    public static int getGroupColor(String groupName) {
        if ("订阅".equals(groupName)) {
            return COLORS[0];
        }
        if ("明星".equals(groupName)) {
            return COLORS[1];
        }
        if ("社区达人".equals(groupName)) {
            return COLORS[2];
        }
        if ("特约撰稿人".equals(groupName)) {
            return COLORS[3];
        }
        // The name length modulo 4 selects the colour, so a five-character name gets index 1.
        return COLORS[groupName.length() % 4];
    }
}
