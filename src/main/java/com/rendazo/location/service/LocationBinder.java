/*
 * Gives the client direct access to SWLocationService's two listener fields and its request
 * method.
 */
package com.rendazo.location.service;

import android.os.Binder;

import com.rendazo.location.CycleLocationListener;
import com.rendazo.location.LocationListener;

/**
 * 定位服务的代理，SWLocationClient绑定服务后通过它注册监听器和请求定位。
 * The service runs in the client's process, so the binder is used directly.
 */
public class LocationBinder extends Binder {

  private final SWLocationService service;

  LocationBinder(SWLocationService service) {
    this.service = service;
  }

  /**
   * 注册单次定位监听器，替换之前注册的监听器
   */
  public void registerLocationListener(LocationListener listener) {
    // Only stores the listener. Unlike the cycle listener, registering starts nothing, so a result
    // arrives only after requestLocationData.
    service.locationListener = listener;
  }

  public void unregisterLocationListener() {
    service.locationListener = null;
  }

  public LocationListener getLocationListener() {
    return service.locationListener;
  }

  /**
   * 注册多次定位监听器，注册后服务周期性定位
   */
  public void registerCycleLocationListener(CycleLocationListener listener) {
    // Goes through the service, so registering posts the periodic request at once and
    // unregistering cancels it.
    service.setCycleLocationListener(listener);
  }

  public void unregisterCycleLocationListener() {
    service.setCycleLocationListener(null);
  }

  public CycleLocationListener getCycleLocationListener() {
    return service.cycleLocationListener;
  }

  /**
   * 请求一次定位，结果回调给单次定位监听器
   *
   * @return 是否已发起请求
   */
  public boolean requestLocationData() {
    // Also true when a request is already in flight; that request's result is the one delivered.
    return service.requestLocation();
  }
}
