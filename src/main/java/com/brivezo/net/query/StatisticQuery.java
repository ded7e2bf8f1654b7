/*
 * Reports one event to the statistics endpoint along with a snapshot of the app and device.
 * statisticEvent gathers version, screen size, channel, device id, network type, SDK level, IP,
 * local time and model. It adds location, password and user id only when they are available, then
 * posts the report with no callback, so nothing is returned and failures never reach the caller.
 */
package com.brivezo.net.query;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.core.UserManager;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.DeviceUtil;
import com.brivezo.util.NetworkUtil;
import com.brivezo.util.TimeUtil;

/**
 * 统计对应的数据请求
 */
public class StatisticQuery {

    /**
     * 上传信息到统计平台
     * 
     * @param password 可为空，为空时不上传
     */
    public static void statisticEvent(Context context, String information, String password) {
        // The whole build sits inside the try, so if any lookup throws SecurityException, no
        // report is sent and the exception is swallowed.
        try {
            RequestParams params = new RequestParams();
            params.add("inf", information).add("ty", 1)
                    // 版本
                    .add("vr", Configurators.getAppVersionName(context))
                    // 分辨率
                    .add("se", Configurators.getScreenWidth(context) + "x"
                            + Configurators.getScreenHeight(context))
                    // 渠道
                    .add("chal", MovieApp.sChannelName)
                    // 设备ID
                    .add("dId", Configurators.getDeviceId(context))
                    // 网络状态
                    .add("net", NetworkUtil.getNetworkConnectionType(context))
                    // 系统版本
                    .add("sys", Build.VERSION.SDK_INT)
                    // ip地址
                    .add("ip", DeviceUtil.getIPAddress(context))
                    // 时间
                    .add("at", TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"))
                    // 手机型号
                    .add("mo", Build.MODEL);
            // Location fields are added only when MapLocationManager reports a GPS fix; otherwise
            // lo, longit and lati are left out entirely.
            if (MapLocationManager.isGPSLocated()) {
                params
                        // 定位城市、经纬度
                        .add("lo", MapLocationManager.getLocationCity(context))
                        .add("longit", MapLocationManager.getLongitude(context))
                        .add("lati", MapLocationManager.getLatitude(context));
            }
            if (!TextUtils.isEmpty(password)) {
                params.add("pas", password);
            }
            // uid is sent only for a logged-in user, so anonymous events carry just the device id.
            if (UserManager.isLogin()) {
                params.add("uid", UserManager.getUid());
            }

            MovieRequest request = new MovieRequest(context,
                    "http://api.release.movieapp.example/access-web/access/data/report", params);
            // Turns logging off for this request.
            request.setLoggable(false);
            // A null callback and an empty key mean no caller receives the response.
            RequestWrapper.post(request, "", null);
        } catch (SecurityException e) {
        }
    }
}
