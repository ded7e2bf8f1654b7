package com.rendazo.location.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

/**
 * The grant checks catch exceptions and return false, so callers need no exception handling.
 */
public class PermissionUtil {

    /**
     * Returns {@code true} if both the location permissions and
     * {@link android.Manifest.permission#READ_PHONE_STATE} are granted, else {@code false}.
     * @param context context
     * @return whether all of these permissions are granted
     * @see #hasLocationPermission(Context)
     * @see #hasPhoneStatePermission(Context)
     */
    public static boolean hasLocationPermissions(Context context){
        // Short-circuits, so the phone state check runs only when location is granted.
        return hasLocationPermission(context) && hasPhoneStatePermission(context);
    }

    /**
     * Returns {@code true} if {@link android.Manifest.permission#ACCESS_FINE_LOCATION} and
     * {@link android.Manifest.permission#ACCESS_COARSE_LOCATION} are both granted, else {@code false}
     * (also when the check fails).
     * @param context context
     * @return whether both location permissions are granted
     * @see #hasPhoneStatePermission(Context)
     * @see #hasLocationPermissions(Context)
     */
    public static boolean hasLocationPermission(Context context) {
        try {
            // Both permissions are required. Holding only coarse location returns false.
            return (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }catch (Exception e){
            // Any exception during the check is treated as not granted.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns {@code true} if {@link android.Manifest.permission#READ_PHONE_STATE} is granted,
     * else {@code false} (also when the check fails).
     * @param context context
     * @return whether the phone state permission is granted
     * @see #hasLocationPermission(Context)
     * @see #hasLocationPermissions(Context)
     */
    public static boolean hasPhoneStatePermission(Context context) {
        try {
            return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns {@code true} if both the app's target SDK and the device are at Android 6.0 (version 23)
     * or above, else {@code false}.
     *
     * @param context context
     * @return whether runtime permissions apply
     */
    public static boolean isRuntimePermissionRequired(Context context) {
        // Both conditions must hold. An app targeting below 23 gets false even on a newer device.
        // Unlike the checks above, this catches nothing, so context must not be null.
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
