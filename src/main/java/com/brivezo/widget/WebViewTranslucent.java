/*
 * A WebViewImprove whose only change is a transparent background, set in its one constructor, so
 * views behind it show through wherever the page draws nothing.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Color;

import com.brivezo.widget.webview.WebViewImprove;

/**
 * 背景透明的WebViewImprove，网页下面的界面可以透出来
 */
public class WebViewTranslucent extends WebViewImprove {

    public WebViewTranslucent(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
