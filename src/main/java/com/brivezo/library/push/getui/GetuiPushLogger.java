/*
 * Package-private logging helpers that forward to android.util.Log at INFO, WARN or ERROR level,
 * printing only while GetuiPushManager.isLoggable is true.
 */
package com.brivezo.library.push.getui;

import android.util.Log;

public class GetuiPushLogger {

    static void i(String tag,String info){
        print(Log.INFO,tag,info);
    }

    static void w(String tag,String warn){
        print(Log.WARN,tag,warn);
    }

    static void e(String tag,String error){
        print(Log.ERROR,tag,error);
    }

    private static void print(int type,String tag,String msg){
        if(GetuiPushManager.isLoggable){
            Log.println(type,tag,msg);
        }
    }
}
