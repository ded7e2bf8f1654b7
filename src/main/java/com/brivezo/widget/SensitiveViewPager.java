/*
 * A ViewPager that, when built from XML attributes, uses reflection to set the pager's private
 * mMinimumVelocity to 1 and mFlingDistance to 10, so a short, slow swipe is more likely to turn
 * the page.
 */
package com.brivezo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class SensitiveViewPager extends ViewPager {

    public SensitiveViewPager(Context context) {
        super(context);
    }

    public SensitiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {  
            Class<?> superClass = this.getClass().getSuperclass();  //ViewPager类  

            Field minimumVelocityField = superClass.getDeclaredField("mMinimumVelocity");
            minimumVelocityField.setAccessible(true);  
            minimumVelocityField.setInt(this, 1); //参数1是要设置的值  

            Field flingDistanceField = superClass.getDeclaredField("mFlingDistance");
            flingDistanceField.setAccessible(true);  
            flingDistanceField.setInt(this, 10);
        } catch (Exception e) {  
            e.printStackTrace();  
        }
    }
}
