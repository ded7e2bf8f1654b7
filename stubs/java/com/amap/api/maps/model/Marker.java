/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model): a map marker with its title.
 */
package com.amap.api.maps.model;

public class Marker {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
