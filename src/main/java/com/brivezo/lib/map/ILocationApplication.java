package com.brivezo.lib.map;

import com.baidu.location.BDLocation;

/***************************************************************
 * 地图定位回调
 * *************************************************************
 */
public interface ILocationApplication {

    /**
     * 收到定位结果
     *
     * @param success  定位成功标识
     * @param location 定位信息
     */
    void onLocationReceived(boolean success, BDLocation location);

}
