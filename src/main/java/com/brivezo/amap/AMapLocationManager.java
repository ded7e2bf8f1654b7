/*
 * Gets the device position through the AMap location SDK and keeps the latest latitude, longitude
 * and city in static fields mirrored to SharedPreferences. startGPSLocate picks an enabled
 * provider, wipes the saved result, requests updates and schedules a stop one minute later. A
 * valid fix in onLocationChanged fills the statics, saves them, stops updates and notifies the
 * listener. With no provider, a delayed handler message retries startGPSLocate with a growing
 * delay. The static getters read the cached fields first and fall back to the saved preferences.
 */
package com.brivezo.amap;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public final class AMapLocationManager implements AMapLocationListener {

	private static final String TAG = "amap.LocationManager";
	
	/** 重定位消息 */
	private static final int MSG_RELOCATE = 1000;
	/**
	 * Bound to the looper of the thread that first calls getInstance, since the instance is built
	 * then; it carries only MSG_RELOCATE retries.
	 */
	private Handler mHandler;
	
	/** 重定位次数 */
	private static long sRelocateTimes = 1;
	/** 重定位延迟，定位失败后延迟一段时间重新定位 */
	private static final long RELOCATE_DELAY = 20 * 1000;
	/** 重定位延迟上限 */
	private static final long RELOCATE_DELAY_MAX = 5 * 60 * 1000;
	/**
	 * Delay for the next retry. The handler raises it to sRelocateTimes * RELOCATE_DELAY, capped
	 * at RELOCATE_DELAY_MAX; e.g. after the first retry the count is 2, so the next delay is 40 s,
	 * and from count 15 on it stays at 300 s.
	 */
	private static long sRelocateDelay = RELOCATE_DELAY;
	
	/** 经度，纬度 */
	private static double sLatitude = -1;
	/**
	 * -1 means no fix yet; every check treats only values above 0 as valid, so zero or negative
	 * coordinates count as unlocated.
	 */
	private static double sLongitude = -1;
	/** 定位城市 */
	private static String sLocationCity = "";
	
	/** 定位管理器 */
	private static LocationManagerProxy sLocationManager;
	/** 定位管理监听器 */
	private static IOnLocationChangedListener sLocationChangedListener;
	
	/** 定位结果 sharedPreferences */
	private static final String PREF_LOCATION = "amap_location";
	private static final String PREF_KEY_LATITUDE = "latitude";
	private static final String PREF_KEY_LONGITUDE = "longitude";
	private static final String PREF_KEY_CITY = "city";
	
	/**
	 * Created lazily by getInstance or clearSavedLocation; saveLocationResult writes nothing while
	 * it is still null.
	 */
	private static SharedPreferences sLocationPrefs;
	
	
	/**
	 * Holder class: the JVM initializes it, and so builds the single instance, on the first
	 * getInstance call, with no explicit locking.
	 */
	private static class LocationManagerInstance {
		private static AMapLocationManager instance = new AMapLocationManager();
	}
	
	private AMapLocationManager(){
		mHandler = new InternalHandler(this);
	}
	
	/** 获取单例 */
	public static AMapLocationManager getInstance(Context context){
		// Only the first context seen is used to open the preferences.
		if(sLocationPrefs == null){
			sLocationPrefs = context.getSharedPreferences(PREF_LOCATION, Context.MODE_PRIVATE);
		}
		
		return LocationManagerInstance.instance;
	}
	
	/** 是否已经GPS定位成功 */
	public static boolean isGPSLocated(){
		return sLatitude > 0 && sLongitude > 0;
	}
	
	/** 定位点 */
	public static GeoPoint getLocationPoint(Context context){
		if(!isGPSLocated()){
			return null;
		}
		// isGPSLocated reads only the static fields, so a position held only in preferences yields
		// null. Degrees are scaled and truncated, e.g. 39.96 becomes 39960000.
		return new GeoPoint((int)(getLatitude(context) * 1e6), (int)(getLongitude(context) * 1e6));
	}
	
	/** 定位纬度 */
	public static double getLatitude(Context context){
		if(sLatitude > 0){
			return sLatitude;
		}
		
		// A missing key parses the default -1 and a malformed entry gives -2; both go back to the
		// caller but are not cached.
		double latitude = getSavedLatitude(context);
		if(latitude > 0){
			sLatitude = latitude;
		}
		return latitude;
	}
	
	/** 定位经度 */
	public static double getLongitude(Context context){
		if(sLongitude > 0){
			return sLongitude;
		}
		
		double longitude = getSavedLongitude(context);
		if(longitude > 0){
			sLongitude = longitude;
		}
		return longitude;
	}
	
	/** 定位城市 */
	public static String getLocationCity(Context context){
		if(!TextUtils.isEmpty(sLocationCity)){
			return sLocationCity;
		}
		
		String city = getSavedLocationCity(context);
		if(!TextUtils.isEmpty(city)){
			sLocationCity = city;
		} else {
			// Turns a null from preferences into an empty string.
			city = "";
		}
		return city;
	}
	
	/** 开启GPS定位 */
	public void startGPSLocate(Context context){
		startGPSLocate(context, null);
	}
	
	/** 开启GPS定位 */
	public void startGPSLocate(Context context, IOnLocationChangedListener locationListener){
		if(context == null){
			return;
		}
		
		// Replaces any earlier listener, even with null from the one-argument overload.
		sLocationChangedListener = locationListener;
		
		if(sLocationManager == null){
			sLocationManager = LocationManagerProxy.getInstance(context);
		}
		
		LocationProviderProxy locateProxy = getEnabledProvider();
		if(locateProxy == null){
			Log.e(TAG, "no gps provider");
			// The context rides in the message so the retry can call startGPSLocate again; retries
			// repeat until a provider is found.
			mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_RELOCATE, context), sRelocateDelay);
		} else {
			// clear saved location
			clearSavedLocation(context);
			
			// Saved results were just wiped, so readers see no stale position while this request
			// runs.
			try {
				// Updates every minute or 500 m; the first valid fix stops them.
				sLocationManager.requestLocationUpdates(locateProxy.getName(), 1 * 60 * 1000, 500, this);
				// One-shot Timer that stops the request after one minute whether or not a fix
				// arrived; it runs on the timer's own thread.
				new Timer().schedule(new TimerTask() {
					
					@Override
					public void run() {
						stopGPSLocate();
					}
				}, 1 * 60 * 1000);
			} catch (Exception e) {
				// Only logged; no retry is scheduled on this path.
				Log.e(TAG, "requestLocationUpdates catch exception.");
			}
		}
	}
	
	/**
	 * 移除定位请求
	 */
	public void stopGPSLocate(){
		if(sLocationManager != null){
			sLocationManager.removeUpdates(this);
			sLocationManager.destory();
		}
		// Nulling makes the next start build a new proxy; a second call only sets null again.
		sLocationManager = null;
	}
	
	/**
	 * Callbacks from the platform listener stay empty; results are handled by the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if(location == null){
			Log.w(TAG, "location changed, location is illegal.");
			return;
		}
		
		// Non-positive coordinates are rejected, matching the above-zero rule the getters use.
		if(location.getLongitude() <= 0){
			Log.w(TAG, "location changed, longitude is illegal.");
			return;
		}
		if(location.getLatitude() <= 0){
			Log.w(TAG, "location changed, latitude is illegal.");
			return;
		}
		
		sLongitude = location.getLongitude();
		sLatitude = location.getLatitude();
		sLocationCity = location.getCity();
		
		// Saved before stopping and notifying, so the listener can read the new values through the
		// static getters.
		saveLocationResult();
		
		stopGPSLocate();
		
		if(sLocationChangedListener != null){
			sLocationChangedListener.onLocatedGPS();
		}
		
		Log.i(TAG, "location changed: " + location);
	}
	
	/**
	 * 清除sharedPreferences中保存的定位结果
	 */
	private void clearSavedLocation(Context context){
		if(sLocationPrefs == null){
			sLocationPrefs = context.getSharedPreferences(PREF_LOCATION, Context.MODE_PRIVATE);
		}
		
		SharedPreferences.Editor editor = sLocationPrefs.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 获取定位器
	 */
	private LocationProviderProxy getEnabledProvider(){
		// Tried in order: AMap network, platform network, then GPS; the first enabled one wins and
		// null means none is. Needs sLocationManager set, which startGPSLocate ensures.
		if(sLocationManager.isProviderEnabled(LocationProviderProxy.AMapNetwork)){
			return sLocationManager.getProvider(LocationProviderProxy.AMapNetwork);
		} else if(sLocationManager.isProviderEnabled(LocationManagerProxy.NETWORK_PROVIDER)){
			return sLocationManager.getProvider(LocationManagerProxy.NETWORK_PROVIDER);
		} else if(sLocationManager.isProviderEnabled(LocationManagerProxy.GPS_PROVIDER)){
			return sLocationManager.getProvider(LocationManagerProxy.GPS_PROVIDER);
		}
		
		return null;
	}
	
	/**
	 * 保存定位结果到sharedpreferences中
	 */
	private void saveLocationResult(){
		if(sLocationPrefs != null){
			SharedPreferences.Editor editor = sLocationPrefs.edit();
			// Numbers are stored as strings and read back with Double.parseDouble.
			editor.putString(PREF_KEY_LATITUDE, sLatitude + "");
			editor.putString(PREF_KEY_LONGITUDE, sLongitude + "");
			editor.putString(PREF_KEY_CITY, sLocationCity);
			editor.commit();
		}
	}
	
	private static class InternalHandler extends Handler {
		
		/**
		 * Weak, so a pending message does not keep the manager alive; if it has been collected,
		 * the retry is dropped.
		 */
		private WeakReference<AMapLocationManager> mManager;
		
		public InternalHandler(AMapLocationManager manager) {
			mManager = new WeakReference<AMapLocationManager>(manager);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RELOCATE:
				Log.i(TAG, "== restart GPS locate. times: " + sRelocateTimes + ", delay: " + sRelocateDelay);

				// Count and delay are static and only ever grow in the code here, across every
				// start call.
				sRelocateTimes += 1;
				long reDelay = sRelocateTimes * RELOCATE_DELAY;
				if(reDelay >= RELOCATE_DELAY_MAX){
					reDelay = RELOCATE_DELAY_MAX;
				}
				sRelocateDelay = reDelay;
				
				Context context = (Context) msg.obj;
				if(mManager != null && mManager.get() != null){
					// Passes the current listener on so the retry still notifies the same caller.
					mManager.get().startGPSLocate(context, sLocationChangedListener);
				}
				break;
				
			}
		}
	}
	
	/**
	 * 定位结果监听器
	 */
	public static interface IOnLocationChangedListener {
		
		/** 定位改变 */
		public void onLocatedGPS();
		
	}

	private static double getSavedLatitude(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREF_LOCATION, Context.MODE_PRIVATE);
		String latitudeStr = prefs.getString(PREF_KEY_LATITUDE, "-1");
		try {
			return Double.parseDouble(latitudeStr);
		} catch (Exception e) {}
		
		return -2;
	}
	
	private static double getSavedLongitude(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREF_LOCATION, Context.MODE_PRIVATE);
		String longitudeStr = prefs.getString(PREF_KEY_LONGITUDE, "-1");
		try {
			return Double.parseDouble(longitudeStr);
		} catch (Exception e) {}
		
		return -2;
	}
	
	private static String getSavedLocationCity(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREF_LOCATION, Context.MODE_PRIVATE);
		return prefs.getString(PREF_KEY_CITY, "");
	}
	
}
