/*
 * Gathers identifiers and radio data from an Android device into SDK entity objects: device
 * identity fields, a carrier code taken from the IMSI, the list of installed apps, the wlan0 MAC
 * address and the registered cell tower. Every public method is static and stateless and reads
 * fresh from system services on each call. Reads that need runtime permission check them through
 * PermissionUtil first and log through SdkLog when they are missing. Most helpers catch every
 * exception and return null or a default code, so callers must expect null fields rather than
 * thrown errors.
 */
package com.rendazo.location.collect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rendazo.location.SdkLog;
import com.rendazo.location.entities.AppVersionInfo;
import com.rendazo.location.entities.CellSignalInfo;
import com.rendazo.location.entities.DeviceIdentity;
import com.rendazo.location.entities.LocationSource;
import com.rendazo.location.permission.PermissionUtil;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {

    /**
     * Radio technology codes that toCellInfo writes into CellSignalInfo.type, so a reader can tell
     * which identity fields mean what.
     */
    private static final int TYPE_GSM = 1;
    private static final int TYPE_CDMA = 2;
    private static final int TYPE_WCDMA = 3;
    private static final int TYPE_LTE = 4;

    /**
     * Install and last-update timestamps of the package become firstSeen and lastSeen.
     */
    private static AppVersionInfo toAppInfo(PackageInfo packageInfo) {
        AppVersionInfo appInfo = new AppVersionInfo();
        appInfo.setPackageName(packageInfo.packageName);
        appInfo.setVersionCode(packageInfo.versionCode);
        appInfo.setVersionName(packageInfo.versionName);
        appInfo.setFirstSeen(packageInfo.firstInstallTime);
        appInfo.setLastSeen(packageInfo.lastUpdateTime);
        return appInfo;
    }

    /**
     * Maps one CellInfo subtype to a CellSignalInfo. The order of checks does not matter because
     * the four subtypes are disjoint. Signal fields stay unset when the strength object is null.
     * Returns null for any other subtype, or when a getter throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static CellSignalInfo toCellInfo(CellInfo cellInfo) {
        try {
            CellSignalInfo signalInfo;
            if (cellInfo instanceof CellInfoGsm) {
                CellInfoGsm cellGsm = (CellInfoGsm) cellInfo;
                CellIdentityGsm cellIdentity = cellGsm.getCellIdentity();
                signalInfo = new CellSignalInfo();
                signalInfo.setType(TYPE_GSM);
                signalInfo.setMcc(cellIdentity.getMcc());
                signalInfo.setMnc(cellIdentity.getMnc());
                signalInfo.setLac(cellIdentity.getLac());
                signalInfo.setCellId(cellIdentity.getCid());
                CellSignalStrength strength = cellGsm.getCellSignalStrength();
                if (strength != null) {
                    signalInfo.setAsuLevel(strength.getAsuLevel());
                    signalInfo.setLevel(strength.getLevel());
                    signalInfo.setSignal(strength.getDbm());
                }
                return signalInfo;
            } else if (cellInfo instanceof CellInfoLte) {
                CellInfoLte cellLte = (CellInfoLte) cellInfo;
                CellIdentityLte cellIdentity = cellLte.getCellIdentity();
                signalInfo = new CellSignalInfo();
                signalInfo.setType(TYPE_LTE);
                signalInfo.setMcc(cellIdentity.getMcc());
                signalInfo.setMnc(cellIdentity.getMnc());
                // LTE has TAC, CI and PCI in place of LAC and CID; they go into the lac, cellId
                // and physicalCellId fields.
                signalInfo.setLac(cellIdentity.getTac());
                signalInfo.setCellId(cellIdentity.getCi());
                signalInfo.setPhysicalCellId(cellIdentity.getPci());
                CellSignalStrength strength = cellLte.getCellSignalStrength();
                if (strength != null) {
                    signalInfo.setAsuLevel(strength.getAsuLevel());
                    signalInfo.setLevel(strength.getLevel());
                    signalInfo.setSignal(strength.getDbm());
                }
                return signalInfo;
            } else if (cellInfo instanceof CellInfoWcdma) {
                CellInfoWcdma cellWcdma = (CellInfoWcdma) cellInfo;
                CellIdentityWcdma cellIdentity = cellWcdma.getCellIdentity();
                signalInfo = new CellSignalInfo();
                signalInfo.setType(TYPE_WCDMA);
                signalInfo.setMcc(cellIdentity.getMcc());
                signalInfo.setMnc(cellIdentity.getMnc());
                signalInfo.setLac(cellIdentity.getLac());
                signalInfo.setCellId(cellIdentity.getCid());
                signalInfo.setPscCode(cellIdentity.getPsc());
                CellSignalStrength strength = cellWcdma.getCellSignalStrength();
                if (strength != null) {
                    signalInfo.setAsuLevel(strength.getAsuLevel());
                    signalInfo.setLevel(strength.getLevel());
                    signalInfo.setSignal(strength.getDbm());
                }
                return signalInfo;
            } else if (cellInfo instanceof CellInfoCdma) {
                CellInfoCdma cellCdma = (CellInfoCdma) cellInfo;
                signalInfo = new CellSignalInfo();
                CellIdentityCdma cellIdentity = cellCdma.getCellIdentity();
                signalInfo.setType(TYPE_CDMA);
                // CDMA identities carry no MCC/MNC, fixed values are used
                signalInfo.setMcc(460);
                signalInfo.setMnc(3);
                signalInfo.setLac(cellIdentity.getNetworkId());
                signalInfo.setCellId(cellIdentity.getBasestationId());
                signalInfo.setSid(cellIdentity.getSystemId());
                CellSignalStrength strength = cellCdma.getCellSignalStrength();
                if (strength != null) {
                    signalInfo.setAsuLevel(strength.getAsuLevel());
                    signalInfo.setLevel(strength.getLevel());
                    signalInfo.setSignal(strength.getDbm());
                }
                return signalInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a DeviceIdentity from the private helpers. IMEI, Android ID and model can each be
     * null and carrier falls back to "0", because every helper swallows its own failures.
     */
    public static DeviceIdentity getDeviceInfo(Context context) {
        DeviceIdentity deviceIdentity = new DeviceIdentity();
        deviceIdentity.setImei(getImei(context));
        deviceIdentity.setAndroidId(getAndroidId(context));
        deviceIdentity.setCarrier(getCarrierType(context));
        deviceIdentity.setOsVersion(getOsVersion());
        deviceIdentity.setDeviceName(getDeviceModel());
        return deviceIdentity;
    }

    /**
     * Joins brand and model with one space, so a brand "acme" with model "X1" gives "acme X1".
     */
    private static String getDeviceModel() {
        String brand = null;
        try {
            brand = Build.BRAND + " " + Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brand;
    }

    private static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns an empty list when the package manager reports no packages, but null when anything
     * throws. Callers must handle both cases.
     */
    public static List<AppVersionInfo> getInstalledApps(Context context) {
        List<AppVersionInfo> applications = null;
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            applications = new ArrayList<>();
            if (packages != null && !packages.isEmpty()) {
                // user apps and updated system apps only
                for (PackageInfo packageInfo : packages) {
                    // FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag.
                    // Apps with the bit clear are kept. System apps are kept only when
                    // FLAG_UPDATED_SYSTEM_APP is also set.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        applications.add(toAppInfo(packageInfo));
                    } else if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        applications.add(toAppInfo(packageInfo));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            applications = null;
        }
        return applications;
    }

    /**
     * Returns null if the telephony service or getDeviceId throws, for example when phone-state
     * permission is missing.
     */
    private static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    private static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    @SuppressLint("HardwareIds")
    private static String getCarrierType(Context context) {
        String carrierType = "0";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = null;
            // On devices that need runtime permissions, the IMSI is read only when phone-state
            // permission is granted. Otherwise IMSI stays null and the result stays "0".
            if (PermissionUtil.isRuntimePermissionRequired(context)) {
                if (PermissionUtil.hasPhoneStatePermission(context)) {
                    IMSI = tm.getSubscriberId();
                } else {
                    SdkLog.logError("Requires Permission READ_PHONE_STATE");
                }
            } else {
                IMSI = tm.getSubscriberId();
            }

            // An IMSI shorter than five characters makes substring throw. The catch below then
            // returns the default "0".
            if (!TextUtils.isEmpty(IMSI)) {
                // carrier is taken from the MCC+MNC prefix of the IMSI
                switch (IMSI.substring(0, 5)) {
                    case "46000":
                    case "46002":
                    case "46007":
                        carrierType = "1";
                        break;
                    case "46003":
                    case "46005":
                        carrierType = "3";
                        break;
                    case "46001":
                        carrierType = "2";
                        break;
                    default:
                        carrierType = "0";
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrierType;
    }

    /**
     * Picks one identifier in priority order: IMEI with type "1", then wlan0 MAC with type "3",
     * then Android ID with type "2". Returns null when all three are empty.
     */
    public static LocationSource getDeviceIdentity(Context context) {
        LocationSource location = null;
        String imei = getImei(context);
        // An all-zero IMEI such as "000000000000000" matches the pattern and is treated like a
        // missing one, so the MAC address is tried next.
        if (!TextUtils.isEmpty(imei) && !imei.matches("^0+$")) {
            location = new LocationSource(imei, "1");
        } else {
            String wifiMacAddress = getWlanMacAddress();
            if (!TextUtils.isEmpty(wifiMacAddress)) {
                location = new LocationSource(wifiMacAddress, "3");
            } else {
                String androidId = getAndroidId(context);
                if (!TextUtils.isEmpty(androidId)) {
                    location = new LocationSource(androidId, "2");
                }
            }
        }
        return location;
    }

    /**
     * Scans the network interfaces for one named wlan0, ignoring case, and formats its hardware
     * address as colon-separated uppercase hex. Returns null when there is no such interface, it
     * has no address, or enumeration throws.
     */
    public static String getWlanMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte is formatted as unsigned two-digit hex. Bytes {0x0A, -1} build
                        // "0A:FF:" before the trailing colon is removed.
                        mac.append(String.format("%02X:", b));
                    }

                    // An empty address array skips this step, so the method returns "" rather than
                    // null.
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first registered cell whose converted MNC is below 1000. Returns null when there
     * is none, when location permission is missing, or when anything throws.
     */
    public static CellSignalInfo getRegisteredCell(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 18 getAllCellInfo is not used and the method returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                List<CellInfo> cellInfoList = null;
                if (PermissionUtil.isRuntimePermissionRequired(context)) {
                    if (PermissionUtil.hasLocationPermission(context)) {
                        cellInfoList = telephonyManager.getAllCellInfo();
                    } else {
                        SdkLog.logError("no  ACCESS_FINE_LOCATION permission or ACCESS_COARSE_LOCATION permission");
                    }
                } else {
                    cellInfoList = telephonyManager.getAllCellInfo();
                }

                if (cellInfoList != null && !cellInfoList.isEmpty()) {
                    for (CellInfo cellInfo : cellInfoList) {
                        // Neighbouring cells that are not registered are skipped. A registered
                        // cell that fails conversion or the MNC check lets the loop try the next
                        // one.
                        if (cellInfo.isRegistered()) {
                            CellSignalInfo cellSignalInfo = toCellInfo(cellInfo);
                            // skip cells without a valid MNC
                            if (cellSignalInfo != null && cellSignalInfo.getMnc() < 1000) {
                                return cellSignalInfo;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
