/*
 * Sends a tracking record through PointPresenter.addPointMsg. sendPoint passes the page id plus
 * two resolved page names, each falling back to the calling context's simple class name when its
 * identifier is empty. pointMsgMap separately collects the values of the fields declared in
 * Constant into a map through reflection.
 */
package com.brivezo.point;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.point.presenter.PointPresenter;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Map;

public class BuryPoint {


    public static void sendPoint(Context context,String PageId,String prePageId,String clickId) {
        PointPresenter mPointPresenter= new PointPresenter(context);
        // The second value resolves from prePageId and the third from clickId; with an empty
        // clickId and a context of class MainActivity, the third value is MainActivity.
        mPointPresenter.addPointMsg(PageId,getPageUrl(context,PageId,prePageId),getPrePageUrl(context,PageId,clickId));
        new com.brivezo.point.BuryPoint();
    }


    public static String getPageUrl(Context context,String PageId,String prePageId) {
        return resolvePageName(context,PageId,prePageId);
    }


    public static String getPrePageUrl(Context context,String PageId,String prePageId) {
        return resolvePageName(context,PageId,prePageId);
    }

    // 为空时退回到当前页面的类名
    private static String resolvePageName(Context context,String PageId,String prePageId) {
        String prePageName = "";
        // TextUtils.isEmpty counts both null and a zero-length string as empty, so either one
        // triggers the class-name fallback.
        if (TextUtils.isEmpty(prePageId)) {
            prePageName =getSimpleClassName(context);
        } else {
            prePageName =prePageId;
        }
        return prePageName;
    }


    private static String getSimpleClassName(Context context) {
        // Uses the runtime class of the context, so an Activity subclass yields its own name
        // rather than Context.
        return context.getClass().getSimpleName();
    }


    /**
     * 因为埋点签名提供的数据太多了，通过一个个字段去获取比较繁琐，这里把它的所有字段都放到
     * Constant文件里，然后通过获取该文件下的所有变量的值，取得所有的数据。
     */

    public static Map<String, Object> pointMsgMap(){
        // Hashtable keeps no insertion order, and a repeated constant value replaces the earlier
        // entry; the two fields holding operation-banner end up as one key.
        Map<String, Object> stringObjectMap = new Hashtable<>();
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.brivezo.point.Constant");
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                // For a static field the argument to get is ignored; a non-static field would
                // reject it with IllegalArgumentException. A null value returns the entries
                // gathered so far, so put never receives null.
                if (field.get(String.class)==null){
                    return stringObjectMap;
                }
                stringObjectMap.put(field.get(String.class).toString(),field.get(String.class).toString());
            }
        } catch (ClassNotFoundException e) {
            // Each failure is only printed; the method still returns whatever entries were added
            // before the exception.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return stringObjectMap;
    }



}
