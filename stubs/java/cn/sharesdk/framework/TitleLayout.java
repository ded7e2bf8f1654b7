/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): the title bar of ShareSDK's
 * authorization page, a plain LinearLayout.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TitleLayout extends LinearLayout {
    public TitleLayout(Context context) {
        super(context);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
