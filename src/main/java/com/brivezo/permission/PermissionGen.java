/*
 * Builder: with picks an Activity or Fragment as the target, addRequestCode and permissions fill
 * in the request, and request collects the permissions not yet granted. When none are missing, the
 * target's success methods run at once. Otherwise the system is asked, and the host must forward
 * its onRequestPermissionsResult to the matching static method here. That method finds the
 * annotated target methods by reflection and calls them.
 */
package com.brivezo.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态申请权限（Android 6.0起）。申请的结果交给请求对象中以{@link PermissionSuccess}或
 * {@link PermissionFail}标注、请求码相同的方法；已全部授予时直接回调成功的方法。
 */
public class PermissionGen {

    private final Object target;
    /**
     * Defaults to an empty array. So a request with no permissions finds nothing denied and goes
     * straight to the success methods.
     */
    private String[] permissions = new String[0];
    /**
     * Stays 0 unless addRequestCode is called. Annotated methods are matched against this exact
     * value.
     */
    private int requestCode;

    private PermissionGen(Object target) {
        this.target = target;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        // Any target that is not an Activity is cast to a support Fragment. A Fragment with no
        // Activity makes the request return with no callback at all.
        Activity activity = target instanceof Activity ? (Activity) target : ((Fragment) target).getActivity();
        if (activity == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            dispatch(target, requestCode, true);
        } else if (target instanceof Activity) {
            // Only the denied permissions are asked for, so the result arrays that come back cover
            // only these.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        } else {
            ((Fragment) target).requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    /**
     * 在Activity的onRequestPermissionsResult中调用
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // An empty result array, which the system gives when the request is interrupted, counts as
        // failure. Otherwise ValidateUtil.verifyGrants decides.
        dispatch(activity, requestCode, grantResults.length > 0 && ValidateUtil.verifyGrants(grantResults));
    }

    /**
     * 在Fragment的onRequestPermissionsResult中调用
     */
    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        dispatch(fragment, requestCode, grantResults.length > 0 && ValidateUtil.verifyGrants(grantResults));
    }

    private static void dispatch(Object target, int requestCode, boolean granted) {
        // getDeclaredMethods lists only the target's own class, not its superclasses, so annotated
        // methods must be declared on the concrete class. Every matching method is called, in no
        // fixed order, with no arguments.
        for (Method method : target.getClass().getDeclaredMethods()) {
            PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
            PermissionFail fail = method.getAnnotation(PermissionFail.class);
            boolean matched = granted ? success != null && success.requestCode() == requestCode
                    : fail != null && fail.requestCode() == requestCode;
            if (matched) {
                try {
                    // setAccessible lets private annotated methods be called. Any failure,
                    // including an exception thrown inside the method or a method that takes
                    // parameters, is rethrown as IllegalStateException.
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot call " + method, e);
                }
            }
        }
    }
}
