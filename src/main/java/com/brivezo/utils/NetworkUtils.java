package com.brivezo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtils {
	/**
	 * 联通
	 */
	public static final int TYPE_CHINA_UNICOM = 2;
	/**
	 * 电信
	 */
	public static final int TYPE_CHINA_TELECOM = 3;
	/**
	 * 铁通
	 */
	public static final int TYPE_CHINA_TIETONG = 4;
	/**
	 * 移动
	 */
	public static final int TYPE_CHINA_MOBILE = 1;
	/**
	 * 未知
	 */
	public static final int TYPE_UNKNOW = 5;

	/** Unknown network type. */
	public static final int NETWORK_TYPE_UNKNOWN = 0;
	/**
	 * Current network is GPRS
	 */
	public static final int NETWORK_TYPE_GPRS = 1;
	/**
	 * Current network is EDGE
	 */
	public static final int NETWORK_TYPE_EDGE = 2;
	/**
	 * Current network is UMTS
	 */
	public static final int NETWORK_TYPE_UMTS = 3;
	/**
	 * Current network is CDMA: Either IS95A or IS95B
	 */
	public static final int NETWORK_TYPE_CDMA = 4;
	/**
	 * Current network is EVDO revision 0
	 */
	public static final int NETWORK_TYPE_EVDO_0 = 5;
	/**
	 * Current network is EVDO revision A
	 */
	public static final int NETWORK_TYPE_EVDO_A = 6;
	/**
	 * Current network is 1xRTT
	 */
	public static final int NETWORK_TYPE_1xRTT = 7;
	/**
	 * Current network is HSDPA
	 */
	public static final int NETWORK_TYPE_HSDPA = 8;
	/**
	 * Current network is HSUPA
	 */
	public static final int NETWORK_TYPE_HSUPA = 9;
	/**
	 * Current network is HSPA
	 */
	public static final int NETWORK_TYPE_HSPA = 10;
	/**
	 * Current network is iDen
	 */
	public static final int NETWORK_TYPE_IDEN = 11;
	/**
	 * Current network is EVDO revision B
	 */
	public static final int NETWORK_TYPE_EVDO_B = 12;
	/**
	 * Current network is LTE
	 */
	public static final int NETWORK_TYPE_LTE = 13;
	/**
	 * Current network is eHRPD
	 */
	public static final int NETWORK_TYPE_EHRPD = 14;
	/**
	 * Current network is HSPA+
	 */
	public static final int NETWORK_TYPE_HSPAP = 15;

	/**
	 * These sentinels lie outside the 0–15 network-type codes, so toNetworkClass can pass them
	 * through unchanged. They must equal SIMPLE_NONE and SIMPLE_WIFI, which the other methods
	 * compare against.
	 */
	private static final int CLASS_NONE = -1;
	private static final int CLASS_WIFI = -101;

	/**
	 * Unknown network class
	 */
	private final static int CLASS_UNKNOWN = 0;
	/**
	 * Class of broadly defined "2G" networks.
	 */
	private final static int CLASS_2G = 1;
	/**
	 * Class of broadly defined "3G" networks.
	 */
	private final static int CLASS_3G = 2;
	/**
	 * Class of broadly defined "4G" networks.
	 */
	private final static int CLASS_4G = 3;

	/**
	 * Maps a telephony network-type code, or CLASS_NONE or CLASS_WIFI, to a class. Unlisted codes,
	 * including 0 and anything above 15, give CLASS_UNKNOWN.
	 */
	private static int toNetworkClass(int network) {
		switch (network) {
		case CLASS_NONE:
			return CLASS_NONE;	// no connection
		case CLASS_WIFI:
			return CLASS_WIFI;	// wifi
		}

		switch (network) {
		case NETWORK_TYPE_GPRS:
		case NETWORK_TYPE_EDGE:
		case NETWORK_TYPE_CDMA:
		case NETWORK_TYPE_1xRTT:
		case NETWORK_TYPE_IDEN:
			return CLASS_2G;
		case NETWORK_TYPE_UMTS:
		case NETWORK_TYPE_EVDO_0:
		case NETWORK_TYPE_EVDO_A:
		case NETWORK_TYPE_HSDPA:
		case NETWORK_TYPE_HSUPA:
		case NETWORK_TYPE_HSPA:
		case NETWORK_TYPE_EVDO_B:
		case NETWORK_TYPE_EHRPD:
		case NETWORK_TYPE_HSPAP:
			return CLASS_3G;
		case NETWORK_TYPE_LTE:
			return CLASS_4G;
		default:
			return CLASS_UNKNOWN;
		}
	}

	/**
	 * Returns a simple classification of the current network (CLASS_NONE, CLASS_WIFI, CLASS_UNKNOWN, CLASS_2G,
	 * CLASS_3G, CLASS_4G).
	 * 
	 * @see #getNetworkType(Context)
	 */
	public static int getNetworkClass(Context context) {
		// Stays CLASS_UNKNOWN when the active network is neither Wi-Fi nor mobile, or when a
		// lookup throws.
		int network = CLASS_UNKNOWN;

		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A missing, unavailable or disconnected active network counts as no connection.
			if (info == null || !info.isAvailable() || !info.isConnected()) {
				return CLASS_NONE;
			}

			int type = info.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				return CLASS_WIFI;
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				network = tm.getNetworkType();
			}
		} catch (Exception e) {
			// The exception is only printed. The method then falls through with the value set so
			// far.
			e.printStackTrace();
		}

		return toNetworkClass(network);
	}

	/**
	 * Maps the SIM's MCC+MNC to a TYPE_* constant. A null context, a SIM that is not ready, or any
	 * unlisted code gives TYPE_UNKNOW.
	 */
	public static int getNetworkOperatorType(Context context) {
		if (context == null) {
			return TYPE_UNKNOW;
		}

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return TYPE_UNKNOW;
		}

		String operator = tm.getSimOperator();
		// Only five-character codes are handled: three for the MCC and two for the MNC. For
		// example, "46001" splits into "460" and "01" and gives TYPE_CHINA_UNICOM.
		if (operator.length() != 5) {
			return TYPE_UNKNOW;
		}

		/**
		 * 1.中国移动：46000；46002；46007 2.中国联通：46001；46006 3.中国电信：46003；46005
		 */
		String mcc = operator.substring(0, 3);
		if (mcc.equals("460")) {
			String mnc = operator.substring(3);

			if (mnc.equals("00") || mnc.equals("02") || mnc.equals("07")) {
				return TYPE_CHINA_MOBILE;
			} else if (mnc.equals("01") || mnc.equals("06")) {
				return TYPE_CHINA_UNICOM;
			} else if (mnc.equals("03") || mnc.equals("05")) {
				return TYPE_CHINA_TELECOM;
			} else if (mnc.equals("20")) {
				return TYPE_CHINA_TIETONG;
			}
		}

		return TYPE_UNKNOW;
	}

	/**
	 * These equal CLASS_WIFI and CLASS_NONE, so they match the values getNetworkClass returns.
	 */
	private static final int SIMPLE_WIFI = -101;
	private static final int SIMPLE_NONE = -1;

	/**
	 * Reduces the class to a code: 1 for Wi-Fi, 2 for 4G, 3 for 3G, 4 for 2G, and -1 for no
	 * connection or unknown.
	 */
	public static int getNetworkSimpleType(Context context) {
		int result = -1;
		int netType = getNetworkClass(context);
		switch (netType) {
		case SIMPLE_WIFI:
			result = 1;
			break;
		case CLASS_2G:
			result = 4;
			break;
		case CLASS_3G:
			result = 3;
			break;
		case CLASS_4G:
			result = 2;
			break;
		case SIMPLE_NONE:
		case CLASS_UNKNOWN:
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns a human-readable name describing the network technology used.
	 */
	public static String getNetworkType(Context context) {
		// Any class without its own label falls back to the same text as CLASS_UNKNOWN.
		int type = getNetworkClass(context);
		if (type == SIMPLE_NONE) {
			return "无";
		}
		if (type == SIMPLE_WIFI) {
			return "Wi-Fi";
		}
		if (type == CLASS_2G) {
			return "2G";
		}
		if (type == CLASS_3G) {
			return "3G";
		}
		if (type == CLASS_4G) {
			return "4G";
		}
		if (type == CLASS_UNKNOWN) {
			return "未知";
		}
		return "未知";
	}

	/**
	 * Returns the phone number of line 1, or null if the context is null.
	 */
	public static String getPhoneNumber(Context context) {
		// Only a null context is guarded. Any other null comes straight from TelephonyManager.
		if (context == null) {
			return null;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	/**
	 * Returns the unique subscriber ID, for example, the IMSI for a GSM phone. Return null if it is unavailable and
	 * requires READ_PHONE_STATE permission.
	 */
	public static String getSimId(Context context) {
		if (context == null) {
			return null;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/**
	 * Returns the MCC+MNC (mobile country code + mobile network code) of the provider of the SIM. SIM card is NOT ready
	 * will return null.
	 */
	public static String getSimOperator(Context context) {
		if (context == null) {
			return null;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns null unless the SIM is ready and the code has exactly five characters, so
		// callers can rely on a three-character MCC prefix.
		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return null;
		}
		String operator = tm.getSimOperator();
		if (operator.length() != 5) {
			return null;
		}
		return operator;
	}

	/**
	 *@note 若想通过MNC（Mobile Network Code）了解所安装的SIM卡的类型为联通卡或移动卡，可依据：
	 *	移动：46000；46002；46007 
	 *	联通：46001；46006
	 * @param context
	 * @return
	 */
	public static String getSimOperatorMNC(Context context) {
		String operator = getSimOperator(context);

		// getSimOperator yields null or exactly five characters, so substring(3) below always
		// gives a two-character MNC. For example, "46002" gives "02".
		if (TextUtils.isEmpty(operator)) {
			return null;
		}

		// MNC
		return operator.substring(3);
	}

	/**
	 * Returns the serial number of the SIM, if applicable. Return null if it is unavailable.
	 */
	public static String getSimSerialNumber(Context context) {
		if (context == null) {
			return null;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}

	/**
	 * Checks if there is any connectivity to a network. (Such as Wi-Fi \ Mobile \ Ethernet)
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Checks Wi-Fi, mobile and Ethernet in turn and returns true on the first that is
		// available and connected. A null context throws here, unlike the other getters.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
			return true;
		}

		networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
			return true;
		}

		networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
			return true;
		}

		return false;
	}

	/**
	 * Checks if there is any connectivity to a wifi network.
	 */
	public static boolean isWifi(Context context) {
		// Also false when a lookup fails, because getNetworkClass then returns CLASS_UNKNOWN.
		return getNetworkClass(context) == CLASS_WIFI;
	}

}
