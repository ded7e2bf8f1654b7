/*
 * Runs single and periodic location requests on the main-thread handler. requestLocation marks a
 * request in flight, arms a timeout, and then either starts a WiFi scan or calls sendSceneRequest
 * directly with no signals. A scan's result or a permission denial reaches sendSceneRequest
 * through the scan broadcast receiver and the WifiScanner callbacks. sendSceneRequest builds the
 * scene request from device, network and cell data and sends it. Its callback clears the in-flight
 * flag and the timeout, then reports to both the single and the cycle listener.
 */
package com.rendazo.location.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.rendazo.location.CycleLocationListener;
import com.rendazo.location.LocationListener;
import com.rendazo.location.SdkLog;
import com.rendazo.location.collect.DeviceInfo;
import com.rendazo.location.collect.WifiScanner;
import com.rendazo.location.entities.LocationData;
import com.rendazo.location.entities.LocationResult;
import com.rendazo.location.entities.LocationSource;
import com.rendazo.location.entities.SceneRequest;
import com.rendazo.location.entities.SceneSignal;
import com.rendazo.location.net.ResultCallback;
import com.rendazo.location.net.SceneApi;
import com.rendazo.location.util.LocationConstants;
import com.rendazo.location.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位服务：收集设备、基站和周边WiFi信息，发给场景定位接口，把结果回调给已注册的监听器。
 * <p>
 * A request scans WiFi first (when WiFi is on) and sends the scene request once the scan result
 * is in. While a cycle listener is registered, a request runs every CYCLE_INTERVAL.
 */
public class SWLocationService extends Service {

  /**
   * Five minutes (300,000 ms) between periodic requests.
   */
  private static final long CYCLE_INTERVAL = 5 * 60 * 1000;
  /**
   * A request with no answer by then (the task reports nothing when no response arrives) no
   * longer blocks the next one.
   */
  private static final long REQUEST_TIMEOUT = 30 * 1000;

  /**
   * Written directly by LocationBinder. Both listeners receive every result, whichever path
   * started the request.
   */
  LocationListener locationListener;
  CycleLocationListener cycleLocationListener;

  /**
   * Created on the thread that creates the service, the main thread, so the timeout and cycle
   * tasks run there.
   */
  private final Handler handler = new Handler();
  private final LocationBinder binder = new LocationBinder(this);
  private WifiScanner wifiScanner;
  private WifiManager wifiManager;
  private String appId;
  private String appKey;
  /**
   * True from the start of a request until its result is delivered, so requests do not overlap.
   */
  private boolean requesting;

  private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (wifiScanner != null) {
        wifiScanner.onResultAvailable();
      }
    }
  };

  /**
   * Clears the flag when no answer has come within REQUEST_TIMEOUT. A scan result arriving after
   * that is dropped by the check in sendSceneRequest.
   */
  private final Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      requesting = false;
    }
  };

  private final Runnable cycleTask = new Runnable() {
    @Override
    public void run() {
      // Runs every CYCLE_INTERVAL even while a request is in flight; requestLocation then returns
      // without starting another.
      requestLocation();
      handler.postDelayed(this, CYCLE_INTERVAL);
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    PrefsStore.init(this);
    readMetaData();
    wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    wifiScanner = new WifiScanner(this) {
      @Override
      public void onPermissionDenied() {
        // Without WiFi permission the request still goes out, just with no WiFi signals.
        sendSceneRequest(new ArrayList<SceneSignal>());
      }

      @Override
      public void onScanResult(List<SceneSignal> scanResults) {
        sendSceneRequest(scanResults);
      }
    };
    registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    unregisterReceiver(scanReceiver);
    wifiScanner.onDestroy();
    wifiScanner = null;
    super.onDestroy();
  }

  private void readMetaData() {
    try {
      ApplicationInfo info = getPackageManager()
          .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
      // A missing meta-data bundle throws inside the try and leaves both values null, so every
      // requestLocation returns false.
      appId = info.metaData.getString(LocationConstants.APP_ID);
      appKey = info.metaData.getString(LocationConstants.APP_KEY);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void setCycleLocationListener(CycleLocationListener listener) {
    cycleLocationListener = listener;
    // Removing before posting keeps a single cycle chain. A non-null listener gets its first
    // request at once, not after a full interval.
    handler.removeCallbacks(cycleTask);
    if (listener != null) {
      handler.post(cycleTask);
    }
  }

  /**
   * 发起一次定位
   *
   * @return false when the app id or key is missing
   */
  boolean requestLocation() {
    if (appId == null || appKey == null) {
      SdkLog.logError("app id or app key is null, please check AndroidManifest.xml");
      return false;
    }
    // A second call during a request starts nothing and still reports true.
    if (requesting) {
      return true;
    }
    requesting = true;
    handler.postDelayed(timeoutTask, REQUEST_TIMEOUT);
    boolean wifiEnabled = false;
    try {
      // A failure in isWifiEnabled counts as WiFi off, so the request goes out without scanning.
      wifiEnabled = wifiManager != null && wifiManager.isWifiEnabled();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (wifiEnabled) {
      wifiScanner.start();
    } else {
      sendSceneRequest(new ArrayList<SceneSignal>());
    }
    return true;
  }

  private void sendSceneRequest(List<SceneSignal> signals) {
    // Drops scan callbacks that arrive after the request has finished or timed out.
    if (!requesting) {
      return;
    }
    SceneRequest request = new SceneRequest();
    request.setTimestamp(System.currentTimeMillis());
    request.setModel(Build.MODEL);
    request.setPlatform("android");
    request.setAppId(appId);
    request.setNetworkMode(getNetworkMode());
    LocationSource source = DeviceInfo.getDeviceIdentity(this);
    // A null identity leaves the oid fields unset rather than failing the request.
    if (source != null) {
      request.setOid(source.getSource());
      request.setOidType(source.getExtra());
    }
    request.setSignals(signals);
    request.setDeviceInfo(DeviceInfo.getDeviceInfo(this));
    request.setCellInfo(DeviceInfo.getRegisteredCell(this));

    SceneApi.requestScene(false, appKey, request, new ResultCallback<LocationResult>() {
      @Override
      public void onSuccess(LocationResult result) {
        requesting = false;
        handler.removeCallbacks(timeoutTask);
        LocationData data = result.getLocationData();
        // A reply without location data is reported through onErr, so the listeners see an error
        // instead of null.
        if (data == null) {
          onErr(300003, "the location data is null");
          return;
        }
        if (locationListener != null) {
          locationListener.onLocationSuccess(data);
        }
        if (cycleLocationListener != null) {
          cycleLocationListener.onCycleLocationSuccess(data);
        }
      }

      @Override
      public void onErr(int errorCode, String msg) {
        requesting = false;
        handler.removeCallbacks(timeoutTask);
        SdkLog.logError("location err, errCode: " + errorCode + ", msg: " + msg);
        if (locationListener != null) {
          locationListener.onError(errorCode, msg);
        }
        if (cycleLocationListener != null) {
          cycleLocationListener.onCycleError(errorCode, msg);
        }
      }
    }, true);
  }

  /**
   * "wifi", "mobile" or "none".
   */
  private String getNetworkMode() {
    try {
      ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = cm.getActiveNetworkInfo();
      if (info != null && info.isConnected()) {
        // Any connected type other than WiFi counts as mobile. No active network, a disconnected
        // one or an exception gives none.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "none";
  }
}
