package com.rendazo.location;

import com.rendazo.location.entities.LocationData;

/**
 * Receives single location results, registered through SWLocationClient.registerLocationListener.
 */
public interface LocationListener {
  /**
   * 定位成功回调
   *
   * @param location 定位结果
   */
  void onLocationSuccess(LocationData location);

  /**
   * 定位错误回调
   *
   * @param errorCode 错误码
   * @param msg 错误消息
   */
  void onError(int errorCode, String msg);

}
