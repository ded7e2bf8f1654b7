/*
 * Reads device facts through Android system services. These cover free external storage, front
 * camera and flash support, the current IP address, a heuristic emulator check and screen density.
 * Each method is a separate static call with no shared state. The camera check picks the old or
 * new camera API by platform level.
 */
package com.brivezo.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.brivezo.core.Configurators;
import com.brivezo.log.Log;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备信息的工具类，包括sdcard大小、摄像头支持、闪光灯支持、机型、IP等一些功能
 * <p/>
 */
public class DeviceUtil {
    private static final String TAG = "kkz.util.DeviceUtil";

    /**
     * 获取SDCard的可用存储空间
     *
     * @return SDCard的可用空间（单位：MB）
     */
    public static long getFreeSpaceOnSdcard() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
        long blockSize;
        long availCount;
        // The long-returning StatFs methods exist from Jelly Bean MR2. Older levels use the int
        // versions.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availCount = sf.getAvailableBlocksLong();
            blockSize = sf.getBlockSizeLong();
        } else {
            availCount = sf.getAvailableBlocks();
            blockSize = sf.getBlockSize();
        }
        // Converts bytes to whole megabytes by truncation. For example, 1,000,000 free blocks of
        // 4096 bytes give 4,096,000,000 bytes, which is 3906 MB.
        return availCount * blockSize / 1024 / 1024;
    }

    /**
     * 判断设备是否支持前置摄像头
     *
     * @return 是否有前置摄像头
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isSupportFrontCamera(@NonNull Context context) {
        // Below Lollipop the old Camera API is scanned; from Lollipop on, camera2 is used. In both
        // cases the method returns on the first front-facing camera.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int cameraCount = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int index = 0; index < cameraCount; index++) {
                Camera.getCameraInfo(index, cameraInfo);
                if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                    return true;
                }
            }
        } else {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                String[] cameraIdArray = cameraManager.getCameraIdList();
                for (String id : cameraIdArray) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        return true;
                    }
                }
            } catch (CameraAccessException e) {
                // A camera access failure is logged and treated as no front camera.
                Log.e(TAG, "isSupportFrontCamera failed:\n" + e);
            }
        }
        return false;
    }

    /**
     * 判断是否支持闪光灯
     *
     * @param context 上下文（用于获取PackageManager的实例）
     * @return 是否支持闪光灯
     */
    public static boolean isSupportCameraFlash(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        if (null != pm) {
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            if (null != features) {
                for (FeatureInfo f : features) {
                    // Flash support is read from the system feature list, not from any opened
                    // camera.
                    if (null != f && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) // 判断设备是否支持闪光灯
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取设备的IP地址
     *
     * @param context 上下文
     * @return IP地址（如果获取失败，则为默认值127.0.0.1）
     */
    public static String getIPAddress(@NonNull Context context) {
        String ipAddress = null;
        WifiManager wifiManger = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, the method returns the first address on any network interface that is
        // neither loopback nor link-local. This can be an IPv4 or an IPv6 address. If none is
        // found, or enumeration fails, it returns 127.0.0.1.
        if (!wifiManger.isWifiEnabled()) {// 先检查WIFI是否开启
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                Log.e(TAG, "getIPAddress failed:\n" + e);
            }
            if (ipAddress == null)
                ipAddress = "127.0.0.1";
        } else {
            WifiInfo wifiInfo = wifiManger.getConnectionInfo();
            int i = wifiInfo.getIpAddress();
            // WifiInfo gives the address as an int with the first octet in the lowest byte, and
            // intToIpAddress unpacks it.
            ipAddress = intToIpAddress(i);
        }
        return ipAddress;
    }

    /**
     * 将一个整型转换为IP地址串
     *
     * @param ip IP地址整数值
     * @return 点分式IP地址（IPv4格式）
     */
    private static String intToIpAddress(int ip) {
        // The low byte comes first. For example, 0x0401000A becomes 10.0.1.4. The final mask
        // removes the sign extension from the arithmetic shift.
        return (ip & 255) + "."
                + ((ip >> 8) & 255) + "."
                + ((ip >> 16) & 255) + "."
                + (ip >> 24 & 255);
    }

    /**
     * 解析是否在使用模拟器
     *
     * @param context 上下文
     * @return 是否模拟器
     */
    public static boolean isEmulator(@NonNull Context context) {
        // 模拟器返回系统特性 camera 将判定为 false
        boolean cameraPresent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                : true;
        // Any single sign counts as an emulator: no camera feature, a SIM not in the ready state,
        // a device id made only of zeros, or a model name of sdk or google_sdk. This means a real
        // device without a ready SIM is also reported as an emulator.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // 模拟器没 IMEI, 总是为 0
        String imei = Configurators.getDeviceId(context);
        // SIM 卡就绪状态，即 TelephonyManager.SIM_STATE_READY
        boolean simPresent = TelephonyManager.SIM_STATE_READY == simState;
        boolean potentiallyEmulator = imei.matches("0+") || "sdk".equalsIgnoreCase(Build.MODEL)
                || "google_sdk".equalsIgnoreCase(Build.MODEL);
        return !cameraPresent || !simPresent || potentiallyEmulator;
    }

    /**
     * 获取当前设备的系数，单位dpi
     *
     * @param context 上下文
     * @return 像素是dpi的多少倍
     */
    public static float getDeviceDensity(Context context) {
        // This is the scale factor relative to the 160 dpi baseline. For example, a 320 dpi screen
        // gives 2.0.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取当前设备的系数，单位dpi
     *
     * @param context 上下文
     * @return 像素是dpi
     */
    public static int getDeviceDensityDpi(Context context) {
        // Returns the density bucket in dots per inch, for example 320, rather than the scale
        // factor.
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
