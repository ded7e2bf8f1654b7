/*
 * Stand-in for the Panframe 360° video SDK (com.panframe.android.lib, not served on Maven
 * Central): the panorama player surface. The renderer is a device that is not rebuilt: getView()
 * is a plain black view, and the surface keeps what it is given (the asset shown, the navigation
 * mode, the projection mode and aspect ratio).
 */
package com.panframe.android.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class PFView {
    private final FrameLayout view;
    private PFAsset asset;
    private PFNavigationMode navigationMode;
    private int mode;
    private float aspect;

    PFView(Activity activity) {
        view = new FrameLayout(activity);
        view.setBackgroundColor(Color.BLACK);
    }

    public View getView() {
        return view;
    }

    public void displayAsset(PFAsset asset) {
        this.asset = asset;
    }

    public void setNavigationMode(PFNavigationMode navigationMode) {
        this.navigationMode = navigationMode;
    }

    public void setMode(int mode, float aspect) {
        this.mode = mode;
        this.aspect = aspect;
    }
}
