package com.rendazo.location;

import com.rendazo.location.entities.LocationData;

/**
 * Receives repeated location results, registered through
 * SWLocationClient.registerCycleLocationListener.
 */
public interface CycleLocationListener {
  /**
   * 定位成功回调
   *
   * @param location 定位结果
   */
  void onCycleLocationSuccess(LocationData location);

  /**
   * 定位错误回调
   * 
   * @param errorCode 错误码
   * @param msg 错误消息
   */
  void onCycleError(int errorCode, String msg);

}
