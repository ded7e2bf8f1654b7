/*
 * Pairs a source code string with an optional extra string. TYPE_ONE to TYPE_THREE define three
 * string codes, but nothing in the class checks that source is one of them.
 */
package com.rendazo.location.entities;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * 定位来源实体类
 */
public class LocationSource implements Serializable {
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";

    private String source;

    private String extra;

    public LocationSource(String source, @Nullable String extra) {
        this.source = source;
        this.extra = extra;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(@Nullable String extra) {
        this.extra = extra;
    }
}
