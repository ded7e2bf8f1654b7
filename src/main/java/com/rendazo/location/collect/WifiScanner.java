/*
 * Runs a two-pass Wi-Fi scan and hands a filtered list of access points to a subclass. The caller
 * calls start, then calls onResultAvailable each time scan results are ready, and finally calls
 * onDestroy. The first result after start triggers another scan, and the second result reads the
 * list, sorts it by signal strength, and passes it to onScanResult. When location permission is
 * required but missing, onPermissionDenied is called instead.
 */
package com.rendazo.location.collect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.rendazo.location.SdkLog;
import com.rendazo.location.entities.SceneSignal;
import com.rendazo.location.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class WifiScanner {
    /**
     * At most the 15 strongest entries are examined, and any entry weaker than -80 dBm is dropped.
     */
    private static final int MAX_WIFI_COUNT = 15;
    private static final int MIN_RSSI = -80;
    private Context context;
    private WifiManager wifiManager;
    private List<ScanResult> scanResults;
    /**
     * Starting at 6 means an onResultAvailable call made before start increments the count to 7
     * and reads results at once, without a second scan.
     */
    private int scanCount = 6;

    public WifiScanner(Context context) {
        this.context = context;
        initWifiManager();
    }

    /**
     * Releases the cached results and context. Call it after the last scan callback, since the
     * permission checks read the context.
     */
    public void onDestroy() {
        scanResults = null;
        context = null;
    }

    private void initWifiManager() {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Resets the counter to 0 so that the next two result notifications form one scan cycle. When
     * Wi-Fi is off, nothing is scanned and no callback follows.
     */
    public void start() {
        try {
            if (wifiManager.isWifiEnabled()) {
                scanCount = 0;
                wifiManager.startScan();
                SdkLog.logInfo("start scan wifi list");
            } else {
                SdkLog.logInfo("wifi disable, no scan wifi list");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Trace after start: the first call raises scanCount to 1 and starts another scan, and the
     * second call raises it to 2 and delivers results. Every later call also delivers results,
     * until start resets the count.
     */
    public void onResultAvailable() {
        try {
            this.scanCount++;
            // results are read only after a second scan
            if (this.scanCount >= 2) {
                if (PermissionUtil.isRuntimePermissionRequired(context)) {
                    if(PermissionUtil.hasLocationPermission(context)){
                        scanResults = wifiManager.getScanResults();
                        onScanResult(buildWifiList());
                    }else{
                        onPermissionDenied();
                        SdkLog.logError("you should apply relative permission first");
                    }
                } else {
                    scanResults = wifiManager.getScanResults();
                    onScanResult(buildWifiList());
                }
            } else {
                wifiManager.startScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on a copy sorted in descending order by level with a selection-style swap. It then
     * keeps entries among the first 15 positions that reach MIN_RSSI, so it can return fewer than
     * 15, or an empty list when there are no results.
     */
    private List<SceneSignal> buildWifiList() {
        SdkLog.logInfo("get wifi list");
        final List<SceneSignal> results = new ArrayList<>();
        final List<ScanResult> list = new ArrayList<>();
        if (scanResults == null || scanResults.isEmpty()) {
            return results;
        }
        list.addAll(scanResults);
        int size = list.size();
        ScanResult item;
        // sort by signal level, strongest first
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                if (list.get(i).level < list.get(j).level) {
                    item = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, item);
                }
            }
        }
        for (int i = 0, len = list.size(); i < len; i++) {
            item = list.get(i);
            if (i >= MAX_WIFI_COUNT) {
                break;
            }
            if (item != null && item.level >= MIN_RSSI) {
                SceneSignal wifi = new SceneSignal();
                // Colons are removed from the BSSID, so "aa:bb:cc:dd:ee:ff" becomes
                // "aabbccddeeff".
                wifi.setSignalName(item.BSSID.replace(":", ""));
                wifi.setSsid(item.SSID);
                wifi.setRssi(item.level);
                results.add(wifi);
            }
        }
        return results;
    }

    public abstract void onPermissionDenied();
    public abstract void onScanResult(List<SceneSignal> scanResults);
}
