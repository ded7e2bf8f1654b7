/*
 * Wraps the support-library runtime permission calls. hasPermission compares ContextCompat's check
 * with PERMISSION_GRANTED, and hasPermissions applies that check to each name in turn.
 * getPermissions sends one request tagged with PermissionRequestCode, and its result arrives in
 * the activity's permission result callback.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * 权限处理
 */
public final class PermissionManager {

    public static final int PermissionRequestCode = 0;

    /**
     * check the permission is has.return true is has the permission
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * check the permission is has. return true is has all the permissions
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Starts as false, so an empty argument list returns false rather than true.
        boolean hasPermissions = false;
        for (String permission : permissions) {
            hasPermissions = hasPermission(context, permission);
            Log.e("hasPermission", permission + "----->" + hasPermissions);
            // Stops at the first denied permission, so later entries are neither checked nor
            // logged; the returned value is that of the last permission checked.
            if (!hasPermissions) {
                break;
            }
        }

        return hasPermissions;
    }

    /**
     * get Permission with callback. callback:handPermissionsResult(int requestCode ,String[]
     * permissions, int[] grantResults)
     */
    public static void getPermissions(Activity activity, String... permissions) {

        // Any result handler should match requestCode against PermissionRequestCode, which is 0.
        ActivityCompat.requestPermissions(activity, permissions, PermissionRequestCode);

    }

    /**
     * 权限结果处理
     *
     * @param requestCode  请求的CODE
     * @param permissions  权限列表
     * @param grantResults 授权列表->参照permission
     */
    public static void handPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

}
