/*
 * Collects static facts about the device, the calling app and the companion clock app, for use by
 * the rest of the SDK. Every method is a stateless static lookup against a system service, the
 * package manager or Build fields, except the root check, which caches its verdict in one static
 * field. The "has" probes share one int convention: 0 means present, 1 absent and -1 undetermined,
 * matching Status.TRUE and Status.FALSE. Network type is folded into a single int, so mobile,
 * non-mobile and unknown results can be told apart.
 */
package com.torvonix.android.zdclock.sdk.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.TimeZone;

public class Env {

    public static final int SDK_VERSION = 1;
    public static final int SID = 1001;
    public static final int PLATFORM = 1;
    /**
     * Sentinel for "no network information". Mobile results are non-negative telephony codes and
     * other results are negated connectivity types, so neither can ever equal Integer.MIN_VALUE.
     */
    private static final int UNKNOWN_NETWORK_NAME = Integer.MIN_VALUE;
    private static final String TAG = "Env";

    /**
     * Shared by all callers and filled in by the first getRootStatus call; any value other than
     * UNCHECK makes later calls return it without rescanning.
     */
    private static int rootStatus = Status.UNCHECK;

    /**
     * Tri-state plus error codes for checks that can fail. TRUE is 0 and FALSE is 1, which is the
     * same convention the hasBlueTooth, hasGPS and related probes return.
     */
    public static class Status {

        public static final int UNCHECK           = -3;
        public static final int PERMISSION_DENIED = -2;
        public static final int UNKNOWN           = -1;
        public static final int TRUE    = 0;
        public static final int FALSE   = 1;

    }

    /**
     * Returns x as the default display's width and y as its height, in raw pixels.
     */
    public static Point getScreenPixels(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        final Point point = new Point();
        point.y = display.getHeight();
        point.x = display.getWidth();
        return point;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns null if the calling app's own package cannot be found; the exception is only logged.
     */
    public static String getVersion(Context context) {
        String version = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (NameNotFoundException e) {
            Log.w(TAG, e.toString());
        }

        return version;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null unless ACCESS_WIFI_STATE is granted to this app.
     */
    public static String getMacAdress(Context context) {
        if (isPermissionExists(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();
        } else {
            return null;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Caps the model at 30 characters, so a 35-character model string keeps only its first 30.
     */
    public static String getModels() {
        String result = Build.MODEL;
        if (result != null && result.length() > 30) {
            result = result.substring(0, 30);
        }
        return result;
    }

    /**
     * Offset from UTC in milliseconds at the current instant, so daylight saving is included; a
     * UTC+8 zone gives 28800000.
     */
    public static int getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getOffset(System.currentTimeMillis());
    }

    /**
     * Looks for an "su" file in each PATH directory. Without PATH it falls back to four fixed
     * directories and starts from UNKNOWN rather than FALSE, so a miss there stays UNKNOWN.
     */
    public static int getRootStatus() {
        if (rootStatus == Status.UNCHECK) {
            String pathDirs;
            String suName = "su";

            pathDirs = System.getenv("PATH");
            String[] pathArray;
            if (pathDirs == null) {
                pathArray = new String[] {"/sbin", "/system/sbin",
                                "/system/bin", "/system/xbin"};
                rootStatus = Status.UNKNOWN;
            } else {
                // PATH entries are split on the platform path separator, which is ':' on Android.
                pathArray = pathDirs.split(File.pathSeparator);
                rootStatus = Status.FALSE;
            }
            for (String element : pathArray) {
                File file = new File(element + File.separatorChar + suName);

                try {
                    if (file.isFile()) {
                        rootStatus = Status.TRUE;
                        break;
                    }
                } catch (SecurityException e) {
                    // The loop continues after a SecurityException, so a later directory that
                    // holds su still turns the result to TRUE.
                    rootStatus = Status.PERMISSION_DENIED;
                }
            }
        }
        return rootStatus;
    }

    public static String getICCID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    public static String getIMEI(Context context) {
        if (isPermissionExists(context, android.Manifest.permission.READ_PHONE_STATE)) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } else {
            return null;
        }
    }

    public static String getIMSI(Context context) {
        if (isPermissionExists(context, android.Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } else {
            return null;
        }
    }

    public static long getSDCardSize() {
        return Environment.getExternalStorageDirectory().getAbsoluteFile().length();
    }

    /**
     * Checks whether the permission is granted to this app's own package, not whether it is
     * declared.
     */
    public static boolean isPermissionExists(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        return (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns 0 if the default Bluetooth adapter exists and 1 if it is null. Any reflection
     * failure, such as the class being absent, yields -1. The receiver passed to invoke is ignored
     * because getDefaultAdapter is static.
     */
    public static int hasBlueTooth() {
        try {
            Class<?> BluetoothClass = Class.forName("android.bluetooth.BluetoothAdapter");
            Method method = BluetoothClass.getMethod("getDefaultAdapter");
            Object bluetoothAdapter = method.invoke(BluetoothClass);
            if (bluetoothAdapter != null) {
                return 0;
            } else {
                return 1;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns 0 only if the GPS provider is listed among all providers, including disabled ones. A
     * missing manager or provider list gives 1, so this probe never returns -1.
     */
    public static int hasGPS(Context context) {
        LocationManager gpsManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (gpsManager != null) {
            List<String> providers = gpsManager.getAllProviders();
            if (providers != null) {
                return providers.contains(LocationManager.GPS_PROVIDER) ? 0 : 1;
            }
        }
        return 1;
    }

    /**
     * Returns 0 as soon as any known network's type name equals "WIFI", ignoring case, and 1 if
     * none does. It returns -1 when ACCESS_NETWORK_STATE is not granted or when the manager or its
     * network list is null.
     */
    public static int hasWIFI(Context context) {
        if (isPermissionExists(context, "android.permission.ACCESS_NETWORK_STATE")) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return -1;
            }
            NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getTypeName().equalsIgnoreCase("WIFI")) {
                        return 0;
                    }
                }
                return 1;
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Calls getDefaultAdapter reflectively on the NFC system service and returns 0 only for a
     * non-null adapter. A missing service, a missing method or any exception falls through to 1.
     */
    public static int hasNFC(Context context) {
        final Object object = context.getSystemService(Context.NFC_SERVICE);
        if (object != null) {
            Object adaptor;
            try {
                Method getDefaultAdapterMethod = object.getClass().getMethod("getDefaultAdapter");
                adaptor = getDefaultAdapterMethod.invoke(object);
                if (adaptor != null) {
                    return 0;
                }
            } catch (Exception e) {
            }
        }
        return 1;
    }

    /**
     * Returns 0 if at least one gravity sensor is listed, 1 for an empty list and -1 when the
     * sensor service or its list is unavailable.
     */
    public static int hasGravitySensor(Context context) {
        SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if(sm == null)
            return -1;
        List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_GRAVITY);
        if(sensors == null) {
            return -1;
        } else if(sensors.size() > 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Version name of the companion clock app, capped at 16 characters, or null if that app is not
     * installed.
     */
    public static String getZDClockVersionName(Context context) {
        final PackageManager pm = context.getPackageManager();
        String version;
        try {
            version = pm.getPackageInfo(ZDClock.ZDCLOCK_PACAKGE_NAME, 0).versionName;
            if (version.length() > 16)
                version = version.substring(0, 16);
        } catch (NameNotFoundException e) {
            version = null;
        }
        return version;
    }

    /**
     * Encodes the active network as one int: a telephony network type for mobile connections, a
     * negated connectivity type for others, or UNKNOWN_NETWORK_NAME when the manager or the active
     * network is missing.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return UNKNOWN_NETWORK_NAME;
            } else {
                return getNetworkName(context, info.getType());
            }
        } else {
            return UNKNOWN_NETWORK_NAME;
        }
    }

    /**
     * All mobile variants defer to the telephony network type. Any other type is negated, so
     * TYPE_WIFI (1) becomes -1, keeping it apart from the non-negative mobile codes.
     */
    private static int getNetworkName(Context context, int type) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return getMobileNetworkTypeName(context);
            default:
                return -type;
        }
    }

    /**
     * Returns the raw TelephonyManager network type, or the sentinel when the telephony service is
     * unavailable.
     */
    private static int getMobileNetworkTypeName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return UNKNOWN_NETWORK_NAME;
        } else {
            return tm.getNetworkType();
        }
    }
}
