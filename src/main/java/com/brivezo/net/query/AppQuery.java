/*
 * Issues app-level configuration queries (splash images, version check, menus, home banner and hot
 * patch) plus a crash-log upload. Each method builds RequestParams, wraps them in a MovieRequest
 * and passes it to RequestWrapper with a key string and the caller's Callback. Most read-only
 * queries set a cache validity on the request, from 5 minutes for the home banner up to an hour
 * for the version and menus.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.core.AreaManager;
import com.brivezo.core.Configurators;
import com.brivezo.model.app.AppVersion;
import com.brivezo.model.app.Banner;
import com.brivezo.model.app.Menu;
import com.brivezo.model.app.Patch;
import com.brivezo.model.app.Splash;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AppQuery {
    /**
     * Splash数据
     */
    public static void splashes(Context context, Callback<List<Splash>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询Splash");
        // The current screen width and height are sent with the request, which is cached for 20
        // minutes.
        params.add("action", "splash_Query")
                .add("width", Configurators.getScreenWidth(context))
                .add("height", Configurators.getScreenHeight(context));

        APIRequest request = new MovieRequest(context, params);
        request.setCacheValidity(20, TimeUnit.MINUTES);
        RequestWrapper.query(request, "splashes", callback);
    }

    /**
     * 查询版本升级
     */
    public static void queryVersion(Context context, Callback<AppVersion> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询版本更新");
        params.add("action", "version_Query")
                .add("type", "android");

        APIRequest request = new MovieRequest(context, params);
        request.setCacheValidity(1, TimeUnit.HOURS);

        RequestWrapper.query(request, "version", callback);
    }

    /**
     * 上传log
     */
    public static void uploadLog(Context context, String path, Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("上传错误日志");
        params.add("action", "app_Log");
        // The file at path is sent as a part named "file", with its own file name and a generic
        // binary content type. This is the only method here that uses post, and it passes an empty
        // key and false to RequestWrapper.
        File logFile = new File(path);
        params.add("file", logFile, logFile.getName(), "application/octet-stream");

        APIRequest request = new MovieRequest(context, params);

        RequestWrapper.post(request, "", false, callback);
    }

    /**
     * 菜单栏
     */
    public static void queryMenus(Context context, int type, Callback<List<Menu>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("app菜单配置");
        // The caller's type is passed through unchanged, and the request is cached for one hour.
        params.add("action", "app_Menue").add("type", type);

        APIRequest request = new MovieRequest(context, params);
        request.setCacheValidity(1, TimeUnit.HOURS);

        RequestWrapper.query(request, "menues", callback);
    }

    /**
     * 首页广告
     */
    public static void queryHomeAd(Context context, Callback<Banner> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("app菜单配置");
        // Reuses banner_Query with the selected city and a constant target_type of 11, cached for
        // 5 minutes; BannerQuery.list sends the same action with a caller-chosen type.
        params.add("action", "banner_Query").add("city_id", AreaManager.getSelectedCityId(context)).add("target_type", 11);

        APIRequest request = new MovieRequest(context, params);
        request.setCacheValidity(5, TimeUnit.MINUTES);

        RequestWrapper.query(request, "banners", callback);
    }

    /**
     * 热修复补丁
     */
    public static void queryPatch(Context context, Callback<Patch> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询热修复补丁");
        // The lookup key is derived from the installed version name, so each app version gets its
        // own patch entry; for example, version name 2.4.1 gives the key "2.4.1_android_patch".
        // This call uses a full URL and an empty key string.
        params.add("key", Configurators.getAppVersionName(context) + "_android_patch");

        APIRequest request = new MovieRequest(context, "http://api.release.ticketapp.example/data/cache/query", params);
        request.setCacheValidity(30, TimeUnit.MINUTES);

        RequestWrapper.query(request, "", callback);
    }
}
