/*
 * Singleton entry point to the location service. initialization creates the one instance, which
 * reads the app ID and key from manifest meta-data and stops there if either is missing. With
 * permission it starts and binds SWLocationService. Without permission it registers
 * RestartReceiver on a package-specific action and arms an alarm that retries every 45 seconds
 * until permission arrives. LocationServiceConnection stores the binder in locationService and
 * calls flushPendingListeners, so listeners registered before connection are held, one of each
 * kind, and registered then.
 */
package com.rendazo.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rendazo.location.permission.PermissionUtil;
import com.rendazo.location.service.LocationBinder;
import com.rendazo.location.service.SWLocationService;
import com.rendazo.location.util.ServiceUtil;

public class SWLocationClient {

  /**
   * Volatile so the double-checked locking in initialization publishes a fully built instance.
   */
  private static volatile SWLocationClient sInstance;
  /**
   * 绑定服务的链接
   */
  private LocationServiceConnection serviceConnection;
  /**
   * 上下文，初始化和销毁时使用
   */
  Context context;
  /**
   * 服务的代理
   */
  LocationBinder locationService;
  /**
   * 单次定位监听器，如果服务代理为空，则将这个监听器暂时存起来，等服务连接后再注册
   */
  private LocationListener locationListener;

  /**
   * 多次定位监听器，如果服务代理为空，则将这个监听器暂时存起来，等服务连接后再注册
   */
  private CycleLocationListener cycleLocationListener;

  /**
   * 监听用来处理需要用户授权的情况，用户授权后，重新启动服务
   */
  BroadcastReceiver restartReceiver;
  /**
   * 应用ID，从 AndroidManifest.xml 的 meta-data 中读取
   */
  private String appId;
  /**
   * 应用key，从 AndroidManifest.xml 的 meta-data 中读取
   */
  private String appKey;

  /**
   * 私有的构造函数，不允许通过 “new”的形式获取实例
   */
  private SWLocationClient(Context context) {
    // The application context keeps the singleton from holding on to a passed Activity.
    this.context = context.getApplicationContext();
    readMetaData();

    // With a missing key or ID the instance still exists but never starts the service, so
    // locationService stays null and requests return false.
    if (TextUtils.isEmpty(appKey)) {
      SdkLog.logError("app key is null,please check your client key in AndroidManifest.xml file");
      return;
    } else if (TextUtils.isEmpty(appId)) {
      SdkLog.logError("app id is null,please check your client key in AndroidManifest.xml file");
      return;
    }
    if (PermissionUtil.isRuntimePermissionRequired(this.context)) {
      if (PermissionUtil.hasLocationPermissions(this.context)) {
        startLocationService();
        SdkLog.logError("permission granted");
      } else {
        // The action includes the package name, the same string createRestartIntent builds, so the
        // receiver matches this app's restart broadcast.
        restartReceiver = new RestartReceiver(this);
        IntentFilter intentFilter = new IntentFilter(
            "com.rendazo.location.sdk.restart" + this.context.getPackageName());
        this.context.registerReceiver(restartReceiver, intentFilter);
        scheduleRestart();
        SdkLog.logError("no permission ,trying to schedule restart");
      }

    } else {
      startLocationService();
    }

  }

  /**
   * 启动并绑定定位服务
   */
  final void startLocationService() {
    Intent startServiceIntent = new Intent(context, SWLocationService.class);
    try {
      context.startService(startServiceIntent);
      // One connection object is reused, so repeated starts bind with the same ServiceConnection.
      if (serviceConnection == null) {
        serviceConnection = new LocationServiceConnection(this);
      }
      context.bindService(startServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Cancels any alarm for the same PendingIntent before arming, so at most one restart is pending.
   * It then fires 45000 ms of elapsed time later, using the most exact setter the API level
   * offers.
   */
  void scheduleRestart() {
    try {
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      PendingIntent pendingIntent = createRestartIntent();
      alarmManager.cancel(pendingIntent);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + 45000, pendingIntent);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + 45000, pendingIntent);
      } else {
        //noinspection Deprecation
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + 45000, pendingIntent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private PendingIntent createRestartIntent() {
    Intent restartIntent = new Intent(
        "com.rendazo.location.sdk.restart" + context.getPackageName());
    // Request code 0 and the same action on every call give an equal PendingIntent, which lets the
    // cancel in scheduleRestart find the earlier alarm.
    return PendingIntent.getBroadcast(context, 0, restartIntent, 0);
  }

  private void readMetaData() {
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      // If the manifest has no meta-data, metaData is null; the exception is caught and both
      // values stay null.
      appId = info.metaData.getString("com.rendazo.location.APP_ID");
      appKey = info.metaData.getString("com.rendazo.location.APP_KEY");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Pending listeners are cleared even when the binder is still null, so a flush without a service
   * drops them.
   */
  final void flushPendingListeners() {
    if (locationListener != null) {
      if (locationService != null) {
        locationService.registerLocationListener(locationListener);
      }
      locationListener = null;
    }
    if (cycleLocationListener != null) {
      if (locationService != null) {
        locationService.registerCycleLocationListener(cycleLocationListener);
      }
      cycleLocationListener = null;
    }
  }

  /**
   * Returns null until initialization has run.
   */
  public static SWLocationClient getInstance() {
    return sInstance;
  }

  /**
   * 初始化入口，建议在 Activity 的 onCreate 中调用，或者在 Application 中调用该方法
   *
   * @param context 上下文，可传入 Activity 或 application context
   */
  public static void initialization(Context context) {

    if (sInstance == null) {
      synchronized (SWLocationClient.class) {
        if (sInstance == null) {
          sInstance = new SWLocationClient(context);
        }
      }
    }
  }

  /**
   * 获取服务中已注册的多次定位监听器，服务未连接时返回空
   */
  public CycleLocationListener getCycleLocationListener() {
    return locationService != null ? locationService.getCycleLocationListener() : null;
  }

  /**
   * 获取服务中已注册的单次定位监听器，服务未连接时返回空
   */
  public LocationListener getLocationListener() {
    return locationService != null ? locationService.getLocationListener() : null;
  }

  /**
   * 注册多次定位监听器,返回监听结果
   */
  public void registerCycleLocationListener(CycleLocationListener cycleLocationListener) {
    // A null argument throws. Before connection only the latest listener is kept, replacing any
    // earlier pending one.
    if (cycleLocationListener != null) {
      if (locationService != null) {
        locationService.registerCycleLocationListener(cycleLocationListener);
      } else {
        this.cycleLocationListener = cycleLocationListener;
      }
    } else {
      throw new IllegalArgumentException(
          "请传入非空的" + CycleLocationListener.class.getSimpleName() + "!");
    }

  }

  /**
   * 注册单次定位监听器,返回监听结果
   */
  public void registerLocationListener(LocationListener locationListener) {
    if (locationListener != null) {
      if (locationService != null) {
        locationService.registerLocationListener(locationListener);
      } else {
        this.locationListener = locationListener;
      }
    } else {
      throw new IllegalArgumentException(
          "请传入非空的" + LocationListener.class.getSimpleName() + "!");
    }

  }

  /**
   * 用来获取SDK 定位数据的方法
   *
   * @return 服务返回的结果，服务未运行或未连接时返回 false
   */
  public synchronized boolean requestLocationData() {
    try {
      // Returns true only if the service is running, the binder is connected and the service
      // reports success; exceptions are logged and yield false.
      if (ServiceUtil.isServiceRunning(context, "com.rendazo.location.service.SWLocationService")) {
        if (locationService != null) {
          return locationService.requestLocationData();
        }
      }
    } catch (Exception e) {
      SdkLog.logError(e.toString());
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 注销多次定位监听器
   *
   */
  public void unregisterCycleLocationListener() {
    // Does nothing before connection, and leaves any listener still pending in the client.
    if (locationService != null) {
      locationService.unregisterCycleLocationListener();
    }
  }

  /**
   * 注销单次定位监听器
   */
  public void unregisterLocationListener() {
    if (locationService != null) {
      locationService.unregisterLocationListener();
    }
  }


}
