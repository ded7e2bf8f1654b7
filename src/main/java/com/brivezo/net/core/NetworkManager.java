/*
 * Reads connection and SIM state from the Android ConnectivityManager and TelephonyManager
 * services and turns it into small codes and labels. getNetworkClass is the central path. It takes
 * the active network and replaces Wi-Fi with NETWORK_CLASS_WIFI_ALT and mobile with the raw
 * TelephonyManager network type. normalizeNetworkClass then folds the result into none, Wi-Fi, 2G,
 * 3G, 4G or unknown, and isWifi, getNetworkType and getNetworkSimpleType only map that class
 * onward. isAvailable instead checks Wi-Fi, mobile and Ethernet one by one, and the SIM helpers
 * read operator codes and identifiers without keeping any state between calls.
 */
package com.brivezo.net.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkManager {

    /**
     * These carry the same values as the TelephonyManager constants of the same names;
     * normalizeNetworkClass compares against TelephonyManager's own constants, not these.
     */
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_HSPAP  = 15;
    public static final int NETWORK_TYPE_IDEN   = 11;
    public static final int NETWORK_TYPE_LTE    = 13;

    /** Unknown network class. */
    private static final int NETWORK_CLASS_UNKNOWN = 0;
    /** Class of broadly defined "2G" networks. */
    private static final int NETWORK_CLASS_2_G = 1;
    /** Class of broadly defined "3G" networks. */
    private static final int NETWORK_CLASS_3_G = 2;
    /** Class of broadly defined "4G" networks. */
    private static final int NETWORK_CLASS_4_G = 3;
    /** Network class for WiFi. */
    private static final int NETWORK_CLASS_WIFI = -101;
    /** Alternative network class for WiFi. Always the same as {@link NetworkManager#NETWORK_CLASS_WIFI} */
    private static final int NETWORK_CLASS_WIFI_ALT = -101;
    /** Network class for when no data connectivity is available. */
    private static final int NETWORK_CLASS_NONE = -1;
    /** Alternative network class for when no data connectivity is available. Always the same as {@link NetworkManager#NETWORK_CLASS_NONE} */
    private static final int NETWORK_CLASS_NONE_ALT = -1;

    /**
     * Values 0 to 10 likewise mirror TelephonyManager's network type numbers.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;

    /**
     * Return codes of getNetworkOperatorType; TYPE_UNKNOW covers a null context, a SIM that is not
     * ready, an operator code that is not five characters, a country code other than CHINA_MCC and
     * any unlisted network code.
     */
    public static final int TYPE_CHINA_MOBILE = 1;
    public static final int TYPE_CHINA_UNICOM = 2;
    public static final int TYPE_CHINA_TELECOM = 3;
    public static final int TYPE_CHINA_TIETONG = 4;
    public static final int TYPE_UNKNOW = 5;
    private static final String CHINA_MCC = "460";

    /**
     * 判断是否有网络连接
     */
    public static boolean isAvailable(Context context) {
        // 如果设置了WiFi打开，则可以使用网络
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each transport is queried on its own rather than through the active network, and counts
        // only when it is both available and connected; Wi-Fi is tried first, then mobile, then
        // Ethernet, and the first match returns true.
        NetworkInfo connectivityInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (connectivityInfo != null && connectivityInfo.isAvailable() && connectivityInfo.isConnected()) {
            return true;
        }

        // 如果使用移动网络，则判断是以何种方式接入移动网络
        connectivityInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (connectivityInfo != null && connectivityInfo.isAvailable() && connectivityInfo.isConnected()) {
            return true;
        }

        // 以太网判断
        connectivityInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        //noinspection RedundantIfStatement
        if (connectivityInfo != null && connectivityInfo.isAvailable() && connectivityInfo.isConnected()) {
            return true;
        } else {
            // A device without one of these transports gets a null NetworkInfo, which simply fails
            // that check, so false means none of the three is connected.
            return false;
        }
    }

    /**
     * 是否使用Wi-Fi进行网络连接
     */
    public static boolean isWifi(Context context) {
        // Goes through getNetworkClass, so this is true only when the active network is Wi-Fi; a
        // connected but inactive Wi-Fi link, or a lookup error, gives false.
        return getNetworkClass(context) == NETWORK_CLASS_WIFI;
    }

    /**
     * 获取用户手机号运营商类别: 1，中国移动；2: 中国联通；3，中国电信；4，中国铁通
     */
    public static int getNetworkOperatorType(Context context) {
        // A null context returns before getSystemService would be called on it.
        if (context == null) return TYPE_UNKNOW;

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // 检测SIM是否有效
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return TYPE_UNKNOW;
        }

        // getSimOperator gives the three-digit country code followed by the network code; only the
        // five-character form is handled, so a six-character code falls to TYPE_UNKNOW.
        String operator = telephonyManager.getSimOperator();
        if (operator.length() != 5) {
            // 正常返回为460xx
            return TYPE_UNKNOW;
        }

        // 非中国大陆用户
        if (!operator.substring(0, 3).equals(CHINA_MCC)) {
            return TYPE_UNKNOW;
        }

        // Example: "46001" passes both checks, mnc becomes "01" and the result is
        // TYPE_CHINA_UNICOM; "46020" gives TYPE_CHINA_TIETONG.
        String mnc = operator.substring(3);
        if (mnc.equals("00") || mnc.equals("02") || mnc.equals("07")) {
            return TYPE_CHINA_MOBILE;
        } else if (mnc.equals("01") || mnc.equals("06")) {
            return TYPE_CHINA_UNICOM;
        } else if (mnc.equals("03") || mnc.equals("05")) {
            return TYPE_CHINA_TELECOM;
        } else if (mnc.equals("20")) {
            return TYPE_CHINA_TIETONG;
        } else {
            return TYPE_UNKNOW;
        }
    }

    /**
     * 获取当前网络类型
     */
    public static String getNetworkType(Context context) {
        // Each normalized class maps to a label; "无" means no connected active network, while "未知"
        // covers other transports, unrecognized mobile types and lookup failures.
        int networkClass = getNetworkClass(context);
        String type = "未知";
        switch (networkClass) {
            case NETWORK_CLASS_NONE:
                type = "无";
                break;
            case NETWORK_CLASS_UNKNOWN:
                type = "未知";
                break;
            case NETWORK_CLASS_WIFI:
                type = "Wi-Fi";
                break;
            case NETWORK_CLASS_4_G:
                type = "4G";
                break;
            case NETWORK_CLASS_2_G:
                type = "2G";
                break;
            case NETWORK_CLASS_3_G:
                type = "3G";
                break;
        }

        return type;
    }

    /**
     * 获取网络简单类型
     * 
     * @param context
     *            环境对象
     * @return 1: Wi-Fi; 2: 4G; 3: 3G; 4: 2G; -1: 未连接
     */
    public static int getNetworkSimpleType(Context context) {
        // NETWORK_CLASS_UNKNOWN has no case here, so an unknown class keeps the initial -1 and
        // reads the same as no connection; the codes run opposite to generation, e.g. 4G gives 2
        // and 2G gives 4.
        int networkClass = getNetworkClass(context);
        int type = -1;
        switch (networkClass) {
            case NETWORK_CLASS_NONE:
                type = -1;
                break;
            case NETWORK_CLASS_WIFI:
                type = 1;
                break;
            case NETWORK_CLASS_2_G:
                type = 4;
                break;
            case NETWORK_CLASS_3_G:
                type = 3;
                break;
            case NETWORK_CLASS_4_G:
                type = 2;
                break;
        }

        return type;
    }

    public static int getNetworkClass(Context context) {
        // -1 equals NETWORK_CLASS_NONE, so it stands when there is no active network or it is not
        // both available and connected.
        int type = -1;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                type = networkInfo.getType();
                // Wi-Fi becomes the sentinel NETWORK_CLASS_WIFI_ALT, which is negative and so
                // cannot clash with a TelephonyManager network type passed on to
                // normalizeNetworkClass.
                if (type == ConnectivityManager.TYPE_WIFI) {
                    type = NETWORK_CLASS_WIFI_ALT;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    // For mobile, the raw TelephonyManager type such as NETWORK_TYPE_LTE is handed
                    // on unmapped, and normalizeNetworkClass turns it into a generation.
                    type = tm.getNetworkType();
                } else {
                    // Other transports such as Ethernet are reported as unknown, not as no
                    // connection.
                    type = NETWORK_CLASS_UNKNOWN;
                }
            }
        } catch (Exception e) {
            // Any exception from the service lookups, including one caused by a null context, is
            // printed and treated as unknown.
            type = NETWORK_CLASS_UNKNOWN;
            e.printStackTrace();
        }

        return normalizeNetworkClass(type);
    }

    /**
     * 标准化网络网络分类<i>NetworkClass</i>. 合并类似的各种网络类型.
     */
    private static int normalizeNetworkClass(int networkClass) {
        // The two sentinels are checked first; every other value is read as a TelephonyManager
        // network type.
        if (networkClass == NETWORK_CLASS_NONE) return NETWORK_CLASS_NONE;
        if (networkClass == NETWORK_CLASS_WIFI_ALT) return NETWORK_CLASS_WIFI;

        // Example: NETWORK_TYPE_EDGE maps to 2G, NETWORK_TYPE_HSPAP to 3G and NETWORK_TYPE_LTE to
        // 4G; NETWORK_TYPE_UNKNOWN and any type not listed here end in NETWORK_CLASS_UNKNOWN.
        if (networkClass == TelephonyManager.NETWORK_TYPE_1xRTT
                || networkClass == TelephonyManager.NETWORK_TYPE_CDMA
                || networkClass == TelephonyManager.NETWORK_TYPE_EDGE
                || networkClass == TelephonyManager.NETWORK_TYPE_GPRS
                || networkClass == TelephonyManager.NETWORK_TYPE_IDEN) {
            return NETWORK_CLASS_2_G;
        } else if (networkClass == TelephonyManager.NETWORK_TYPE_UMTS
                || networkClass == TelephonyManager.NETWORK_TYPE_EVDO_0
                || networkClass == TelephonyManager.NETWORK_TYPE_EVDO_A
                || networkClass == TelephonyManager.NETWORK_TYPE_EVDO_B
                || networkClass == TelephonyManager.NETWORK_TYPE_HSDPA
                || networkClass == TelephonyManager.NETWORK_TYPE_HSPA
                || networkClass == TelephonyManager.NETWORK_TYPE_HSPAP
                || networkClass == TelephonyManager.NETWORK_TYPE_HSUPA
                || networkClass == TelephonyManager.NETWORK_TYPE_EHRPD) {
            return NETWORK_CLASS_3_G;
        } else if (networkClass == TelephonyManager.NETWORK_TYPE_LTE) {
            return NETWORK_CLASS_4_G;
        } else {
            return NETWORK_CLASS_UNKNOWN;
        }
    }
    
    /**
     * 获取当前的SIM卡MCCMNC
     */
    public static String getSimOperator(Context context) {
        if (context == null) {
            return null;
        }
        // Stays null when the SIM is not ready, so callers get null rather than an empty string.
        String mccMnc = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // 检测SIM是否有效
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return mccMnc;
        }

        mccMnc = telephonyManager.getSimOperator();

        // Only a five-character code is returned and anything else gives null, which
        // getSimOperatorMNC relies on before taking its substring.
        if (mccMnc.length() == 5) {
            return mccMnc;
        } else {
            return null;
        }
    }

    /**
     * 获取当前的SIM卡MNC
     */
    public static String getSimOperatorMNC(Context context) {
        String operator = getSimOperator(context);
        // Drops the three-digit country code, e.g. "46003" yields "03"; a null from getSimOperator
        // passes through as null.
        return TextUtils.isEmpty(operator) ? null : operator.substring(3);
    }

    /**
     * 获取用户Sim卡号码
     */
    public static String getPhoneNumber(Context ctx) {

        if (ctx == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever TelephonyManager reports, without the SIM-ready check used by
        // getSimOperator; only a null context is handled here.
        return tm.getLine1Number();
    }

    /**
     * 获取Sim卡IMSI序列号
     */
    public static String getSimId(Context ctx) {

        if (ctx == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Same pattern as getPhoneNumber, reading the IMSI through getSubscriberId.
        return tm.getSubscriberId();
    }

    /**
     * 获取Sim卡ICC序列号
     */
    public static String getSimSerialNumber(Context ctx) {

        if (ctx == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Same pattern again, reading the ICC serial through getSimSerialNumber.
        return tm.getSimSerialNumber();
    }
}
