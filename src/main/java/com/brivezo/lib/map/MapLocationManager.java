/*
 * Wraps one Baidu LocationClient so the app can take a location fix and read the last good one
 * later. startGPSLocate registers this object as the SDK listener, starts the client and arms a 60
 * s timeout. onReceiveLocation checks the report, copies a valid one into the static fields and
 * SharedPreferences, stops the client, and tells the Application and any waiting page listener.
 * The static getters read those fields and fall back to the preferences after a restart.
 * onApplicationCreate must run first, because it sets the Application callback and initializes the
 * map SDK.
 */
package com.brivezo.lib.map;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

/***************************************************************
 * 百度地图定位管理
 * *************************************************************
 */
public final class MapLocationManager implements BDLocationListener {

    private static final String TAG = "kkz.map.Manager";
    private static final String PREFS_NAME = "map_location";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_CITY = "city";
    private static final String KEY_CITY_CODE = "city_code";

    private static final int MAX_RETRY_COUNT = 5;
    /**
     * 5 * 60000 = 300000 ms, the five-minute wait before a timed-out locate is started again.
     */
    private static final long RETRY_DELAY_MS = 5 * 60000;
    private static boolean isLoggable;
    private static boolean gpsLocating;
    /**
     * -1 marks that there is no fix yet. Every validity check needs a value above zero, so these
     * fail until a fix or a cached value replaces them.
     */
    private static double latitude = -1, longitude = -1;
    /**
     * This counter is static and only ever grows, so timeouts schedule at most MAX_RETRY_COUNT
     * restarts for the life of the process.
     */
    private static int retryCount = 0;
    private static String city = "";
    private static String cityCode = "";
    private static String address = "";
    /**
     * It is volatile so that the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile MapLocationManager instance;

    private ILocationApplication appListener;
    private LocationClient locationClient;
    private LocationClientOption locationOption;
    /**
     * The handler is bound to the main looper, so timeout and restart tasks run on the UI thread,
     * whichever thread schedules them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable locateTimeoutTask;
    private SharedPreferences preferences;

    /**
     * Only the first caller's context builds the instance; contexts passed in later calls are
     * ignored.
     */
    public static MapLocationManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (MapLocationManager.class) {
                if (instance == null) {
                    instance = new MapLocationManager(context);
                }
            }
        }
        return instance;
    }

    private MapLocationManager(@NonNull Context context) {
        // This is the same store the static readCached helpers open by name, so values saved here
        // are read back there after a restart.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        locationOption = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setIsNeedAddress(true);
        locationOption.setOpenGps(true);
        locationOption.setCoorType("bd09ll");
        // The client would report every 5000 ms, but onReceiveLocation stops it after the first
        // report, so each start yields one callback.
        locationOption.setScanSpan(5000);
    }

    /**
     * 需要在Application#onCreate中注册
     *
     * @param application 应用的Application
     */
    public void onApplicationCreate(@NonNull Application application) {
        // The Application itself is the result callback, so an Application that does not implement
        // the interface is rejected here.
        if (!(application instanceof ILocationApplication)) {
            throw new RuntimeException("Application must implement ILocationApplication");
        }
        appListener = (ILocationApplication) application;
        // An SDK initialization error is only logged. appListener has already been set by this
        // point.
        try {
            SDKInitializer.initialize(application);
        } catch (Exception e) {
            MapLogger.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        boolean gpsHit = true;
        // A null report is replaced with an empty BDLocation and marked as failed, so both
        // listeners always receive a non-null object.
        if (location == null) {
            location = new BDLocation();
            gpsHit = false;
            MapLogger.w(TAG, "location changed, location is illegal.");
        }
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        // Only positive coordinates count as a fix, so a zero or negative latitude or longitude is
        // rejected.
        if (longitude <= 0) {
            gpsHit = false;
            MapLogger.w(TAG, "location changed, longitude is illegal.");
        }
        if (latitude <= 0) {
            gpsHit = false;
            MapLogger.w(TAG, "location changed, latitude is illegal.");
        }
        // Double.MIN_VALUE is the smallest positive double and passes the checks above, so it is
        // tested for separately as the default location.
        if (longitude == Double.MIN_VALUE || latitude == Double.MIN_VALUE) {
            gpsHit = false;
            MapLogger.w(TAG, "locate changed, return default location.");
        }
        // Only a valid fix overwrites the static fields and the cache. A failed report leaves the
        // last good location in place.
        if (gpsHit) {
            MapLocationManager.longitude = location.getLongitude();
            MapLocationManager.latitude = location.getLatitude();
            MapLocationManager.city = location.getCity();
            MapLocationManager.cityCode = location.getCityCode();
            MapLocationManager.address = location.getAddrStr();
            saveLocation();
        }
        // The client is stopped after every report, valid or not. A failed attempt is retried only
        // through the pending timeout task.
        stopGPSLocate();
        // This is null until onApplicationCreate runs. It hears every report, together with its
        // success flag.
        if (appListener != null) {
            appListener.onLocationReceived(gpsHit, location);
        }
        // The page that asked for this fix hears of it once.
        if (locationListener != null) {
            // The field is cleared before the call. A listener that starts a new locate with a
            // fresh listener inside onLocatedGPS therefore keeps that new listener.
            IOnLocationChangedListener listener = locationListener;
            locationListener = null;
            listener.onLocatedGPS(location);
        }
        MapLogger.i(TAG, "location changed: " + location);
    }

    /**
     * @return true:经纬度有效
     */
    public static boolean isGPSLocated() {
        // This reads the static fields only, not the cache. After a restart it is false until a
        // fix arrives, even when getLatitude would return a cached value.
        return latitude > 0 && latitude != Double.MIN_VALUE
                && longitude > 0 && longitude != Double.MIN_VALUE;
    }

    /**
     * @return 返回经纬度数据，为数组类型，double[2]，double[0]为纬度，double[1]为经度。定位失败则返回null
     */
    public static double[] getLocationPoint(@NonNull Context context) {
        // When this check passes, both static fields are valid, so the getters below return them
        // without reading the cache.
        if (!isGPSLocated()) {
            return null;
        } else {
            return new double[] {getLatitude(context), getLongitude(context)};
        }
    }

    /**
     * @return 返回经纬度，如果为-1，表示定位未成功，-2表示格式化失败
     */
    public static double getLatitude(@NonNull Context context) {
        // Example: after a restart with 39.9 cached, the field is -1 and the cache gives 39.9,
        // which is stored back and returned. With no saved entry, -1 is returned and the field
        // stays -1.
        double result = -1;
        if (latitude > 0 && latitude != Double.MIN_VALUE) {
            result = latitude;
        } else {
            // This can return -1 (nothing saved) or -2 (the saved text is not a number); both
            // reach the caller unchanged.
            result = readCachedLatitude(context);
            if (result > 0 && result != Double.MIN_VALUE) {
                latitude = result;
            }
        }
        return result;
    }

    /**
     * @return 返回经纬度，如果为-1，表示定位未成功，-2表示格式化失败
     */
    public static double getLongitude(@NonNull Context context) {
        // The fallback works as in getLatitude, using the longitude field and key.
        double result = -1;
        if (longitude > 0 && longitude != Double.MIN_VALUE) {
            result = longitude;
        } else {
            result = readCachedLongitude(context);
            if (result > 0 && result != Double.MIN_VALUE) {
                longitude = result;
            }
        }
        return result;
    }

    /**
     * @return 返回地址信息，如果为空字符串，表示定位未成功
     */
    public static String getLocationAddress() {
        // The address is never written to the preferences, so it stays empty after a restart until
        // a new fix arrives. A null address from the SDK also comes back as empty.
        return !TextUtils.isEmpty(address) ? address : "";
    }

    /**
     * @return 返回城市名称，如果为空字符串，表示定位未成功
     */
    public static String getLocationCity(@NonNull Context context) {
        String result = "";
        // TextUtils.isEmpty is true for null, so a null city also falls through to the cache.
        if (!TextUtils.isEmpty(city)) {
            result = city;
        } else {
            // A non-empty cached city is copied into the field, so later calls skip the
            // preferences.
            result = readCachedCity(context);
            if (!TextUtils.isEmpty(result)) {
                MapLocationManager.city = result;
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * @return 返回城市编码，如果为空字符串，表示定位未成功
     */
    public static String getLocationCityCode(@NonNull Context context) {
        String result = "";
        if (!TextUtils.isEmpty(cityCode)) {
            result = cityCode;
        } else {
            result = readCachedCityCode(context);
            if (!TextUtils.isEmpty(result)) {
                MapLocationManager.cityCode = result;
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * @return 返回当前是否定位中
     */
    public static boolean isGPSLocating() {
        return gpsLocating;
    }

    /**
     * 开启GPS定位，定位中则不处理
     *
     * @param context 应用的Application
     */
    public void startGPSLocate(@NonNull Context context) {
        // A call made while locating is ignored, so the running client and its timeout are kept.
        if (gpsLocating) {
            return;
        }
        // stopGPSLocate nulls the client, so each fresh start builds a new client from the same
        // option.
        if (locationClient == null) {
            locationClient = new LocationClient(context.getApplicationContext(), locationOption);
        }
        try {
            MapLogger.i(TAG, "startGPSLocate....");
            locationClient.registerLocationListener(this);
            locationClient.start(); // 开启
            // The flag is set only after start succeeds. If registering or starting throws, the
            // flag stays false and no timeout is armed.
            gpsLocating = true;
            scheduleLocateTimeout(context.getApplicationContext());
        } catch (Exception e) {
            MapLogger.e(TAG, e.getMessage());
        }
    }

    /** 页面的定位结果监听, 见startGPSLocate(Context, IOnLocationChangedListener) */
    public interface IOnLocationChangedListener {
        void onLocatedGPS(@NonNull BDLocation location);
    }

    private IOnLocationChangedListener locationListener;

    /**
     * 开启GPS定位, 结果(一次)交给listener
     */
    public void startGPSLocate(@NonNull Context context, IOnLocationChangedListener listener) {
        // This replaces any listener still waiting, and the earlier one is never called. If a
        // locate is already running, this listener receives that locate's result.
        locationListener = listener;
        startGPSLocate(context);
    }

    /**
     * 停止定位
     */
    public void stopGPSLocate() {
        // This does not cancel a pending timeout or restart task; those still run later.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = null;
        gpsLocating = false;
    }

    public static void setLoggable(boolean loggable) {
        isLoggable = loggable;
    }

    static boolean isLoggable() {
        return isLoggable;
    }

    /**
     * 注册定位超时，如果超时到了后定位还未成功，需要重新开启定位
     *
     * @param context 应用的Application
     */
    private void scheduleLocateTimeout(@NonNull final Context context) {
        // Removing the previous task keeps at most one timeout pending, timed from the latest
        // start.
        if (locateTimeoutTask != null) {
            mHandler.removeCallbacks(locateTimeoutTask);
        }
        locateTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // Runs 60 s after the latest start, even if a fix already arrived; stopping then
                // has no effect.
                stopGPSLocate();
                // Once any valid location is held, isGPSLocated is true and the retry chain ends.
                if (!isGPSLocated() && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    scheduleRestartLocate(context);
                }
            }
        };
        mHandler.postDelayed(locateTimeoutTask, 60000); // 1分钟后定位超时
    }

    /**
     * 注册重新定位的操作
     *
     * @param context 应用的Application
     */
    private void scheduleRestartLocate(@NonNull final Context context) {
        // This task is not tracked, so nothing cancels it. If a locate is already running when it
        // fires, startGPSLocate ignores it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGPSLocate(context);
            }
        }, RETRY_DELAY_MS); // 5分钟后重新定位
    }

    /**
     * 持久化当前定位
     */
    private void saveLocation() {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // Coordinates are stored as text, so 39.9 becomes "39.9". The readCached helpers parse
            // them back with Double.parseDouble.
            editor.putString(KEY_LATITUDE, latitude + "");
            editor.putString(KEY_LONGITUDE, longitude + "");
            editor.putString(KEY_CITY_CODE, cityCode + "");
            // A null city becomes an empty string in both the field and the cache.
            if (city == null) {
                city = "";
            }
            editor.putString(KEY_CITY, city);
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the new values for readers.
            editor.apply();
        }
    }

    /**
     * 读取缓存的纬度数
     */
    private static double readCachedLatitude(@NonNull Context context) {
        // -2 survives only when parsing throws. A missing key yields "-1", which parses to -1.
        double latitude = -2;
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            latitude = Double.parseDouble(preferences.getString(KEY_LATITUDE, "-1"));
        } catch (Exception e) {
            MapLogger.e(TAG, e.getMessage());
        }
        return latitude;
    }

    /**
     * 读取缓存的经度数
     */
    private static double readCachedLongitude(@NonNull Context context) {
        // This returns -1 and -2 in the same cases as readCachedLatitude.
        double longitude = -2;
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            longitude = Double.parseDouble(preferences.getString(KEY_LONGITUDE, "-1"));
        } catch (Exception e) {
            MapLogger.e(TAG, e.getMessage());
        }
        return longitude;
    }

    /**
     * 读取缓存城市
     */
    private static String readCachedCity(@NonNull Context context) {
        // An empty string comes back when no city has been saved yet.
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY_CITY, "");
    }

    /**
     * 读取缓存城市编码
     */
    private static String readCachedCityCode(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY_CITY_CODE, "");
    }
}
