/*
 * Sets up the process-wide application. onCreate records the singleton, starts counting started
 * activities, reads the packaging channel, and initialises user state and the image loader. It
 * then runs the SDK, cache and map setup only in the main process, turns off the library loggers
 * and takes over the default uncaught-exception handler. The public static fields are shared state
 * between screens: refresh flags that one screen sets and another checks, the selected cinema, and
 * the class of the last resumed activity. attachBaseContext runs before onCreate, and location
 * results from the map library are re-posted on the event bus through onLocationReceived.
 */
package com.brivezo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.HXManager;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.EventBusIndex;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.preference.Preferences;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.imageloader.core.ImageLoaderConfiguration;
import com.brivezo.lib.map.ILocationApplication;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.lib.media.util.MediaLogger;
import com.brivezo.lib.social.SocialLogger;
import com.brivezo.library.push.getui.GetuiPushManager;
import com.brivezo.log.Log;
import com.brivezo.net.cache.CacheConfiguration;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.log.NetworkLogger;
import com.brivezo.net.log.NetworkMonitor;
import com.brivezo.net.util.Utils;
import com.brivezo.payment.PaymentLogger;
import com.brivezo.ptr.adapter.ImageLoaderAdapter;
import com.brivezo.ptr.util.PtrLogger;
import com.brivezo.util.FileUtil;
import com.brivezo.util.MonitorUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.SystemUtility;
import com.meituan.android.walle.WalleChannelReader;
import com.rendazo.location.SWLocationClient;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class MovieApp extends Application implements ILocationApplication,
        Thread.UncaughtExceptionHandler {
    private static final String TAG = "kkz.application";
    private static final String KEY_CHANNEL_ID = "CHANNEL_ID";

    /**
     * Assigned at the start of onCreate; static helpers such as getSelectedCinemaName dereference
     * it, so they rely on onCreate having run.
     */
    public static MovieApp sInstance;
    /**
     * Filled by initializeApplicationInfo only when manifest meta-data exists; otherwise it stays
     * null along with sChannelName.
     */
    public static String sChannelId;
    public static String sChannelName;

    /** 是否显示首页的广告 */
    public static boolean sShowHomeAd = true;
    /** 是否已经请求过版本信息 */
    public static boolean sFetchedAppVersion = false;
    /** 是否提示过用户切换了城市 */
    public static boolean sAlertedUserChangeCity;
    /** 当前显示的Activity的类（最近一次onResume的），没有时为null */
    public static Class<?> sCurrentActivity;
    /** 登录成功后，Kota头部、个人主页列表需要刷新（订单列表见sRefreshOrderList） */
    public static boolean sRefreshKotaHeader;
    public static boolean sRefreshHomepagerList;
    /** 关注关系变了：我的主页头部(关注数)需要刷新 */
    public static boolean sRefreshHomeHeader;
    /** 约Ta列表回到前台时重新加载 */
    public static boolean sRefreshKotaList;
    /** 关注关系变了：关注/粉丝列表回到前台时重新加载 */
    public static boolean sRefreshFans;

    //---------- 旧版本页面的状态: 需要刷新的列表, 首页选中的影院 ----------
    /** 启动时加载的全城上映影片(第一页) */
    public static List<com.brivezo.model.movie.Movie> sInitialCountryMovie;
    /**
     * Refresh flags that one screen sets and another checks; this class only declares them and
     * never resets them.
     */
    public static boolean sRefreshCinemaList;
    public static boolean sRefreshCinemaInCityList;
    public static boolean sRefreshFilmShowing;
    public static boolean sRefreshOrderList;
    /** 报名特权活动后, 活动列表需要刷新 */
    public static boolean sRefreshPromotionList;
    /** 首页选中的影院, null为全城影院 */
    private static com.brivezo.model.cinema.Cinema sSelectedCinema;

    /**
     * Number of activities started but not yet stopped; only the lifecycle callbacks below change
     * it, and those run on the main thread.
     */
    private int mActivityCount;

    /** The default handler that was installed before this one, or null. */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    // The default bus reads subscriber methods from the precomputed index. Installed once per
    // process, before anything calls EventBus.getDefault().
    static {
        // Runs when the class is loaded, so before onCreate; EventBus refuses to install a default
        // bus once one already exists, which is why this must precede every getDefault call.
        EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
    }

    public static com.brivezo.model.cinema.Cinema getSelectedCinema() {
        return sSelectedCinema;
    }

    public static void setSelectedCinema(com.brivezo.model.cinema.Cinema cinema) {
        sSelectedCinema = cinema;
    }

    /** 选中影院的ID, 全城影院为"0" */
    public static String getSelectedCinemaId() {
        return sSelectedCinema == null ? "0" : sSelectedCinema.getCinemaId();
    }

    public static String getSelectedCinemaName() {
        // With no cinema selected this returns the localized all-city label, which reads
        // sInstance, so calling it before onCreate throws a NullPointerException.
        return sSelectedCinema == null ? sInstance.getString(R.string.choose_cinema_all_city) : sSelectedCinema.getCinemaName();
    }

    public static int getSelectedCinemaPlatform() {
        return sSelectedCinema == null ? 0 : sSelectedCinema.getPlatform();
    }

    /** 语音点评的下载目录 */
    public static String getVoiceCommentDirectory() {
        return Configurators.getAppMediaDirectory();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that everything called later in onCreate, and the static getters, can reach
        // the application instance.
        sInstance = this;

        // 监听Activity的生命周期
        monitorActivityLifecycle();

        // initialize application information stored in manifest
        initializeApplicationInfo();

        // 初始化用户管理
        UserManager.init(sInstance);

        // 配置ImageLoader
        settingImageLoader();

        // 设置真正处于运行状态时要处理的初始化工作
        settingOnRealProcess();

        // The loggers are switched off only after the setup above, so any logging during that
        // setup follows each logger's earlier setting.
        MediaLogger.setLoggable(false);
        SocialLogger.setLoggable(false);
        GetuiPushManager.setLoggable(false);
        MapLocationManager.setLoggable(false);
        PaymentLogger.setLoggable(false);
        PtrLogger.setLoggable(false);
        Log.setLoggable(false);
        MonitorUtil.setLoggable(false);
        NetworkLogger.setLoggable(false);
        NetworkMonitor.getInstance().setEnable(false);

        // 设置全局异常处理类
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is read before this one is installed so uncaughtException can pass
        // crashes on to it; reversing the order would lose it.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes outside the primary
        // dex can be found once onCreate runs.
        MultiDex.install(this);
        // 腾讯热修复
        Beta.installTinker();
    }

    @Override
    public void onLocationReceived(boolean success, BDLocation location) {
        // 发布位置信息
        EventBusManager.postEvent(new Events.LocationEvent(location));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (mDefaultHandler != null) {
            // Crashes are passed to the previously installed handler; with none, the trace is
            // printed and the process is killed, with System.exit(10) after killProcess.
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    private void initializeApplicationInfo() {
        // GET_META_DATA is requested so the manifest meta-data bundle is filled in; if the info or
        // the bundle is null, neither channel field is set.
        ApplicationInfo app = ResourceUtil.getApplicationInfo(sInstance, PackageManager.GET_META_DATA);
        // The channel ID is the integer meta-data CHANNEL_ID turned into a string, with 2 used
        // when the key is absent, so a missing key gives "2".
        if (app != null
                && app.metaData != null) {
            // 获取应用的多渠道打包参数
            sChannelId = app.metaData.getInt(KEY_CHANNEL_ID, 2) + "";

            // 获取渠道名称
            sChannelName = WalleChannelReader.getChannel(getApplicationContext());
            // Walle reads the channel written into the APK; a null or empty result becomes
            // "DEFAULT_CHANNEL".
            if (TextUtils.isEmpty(sChannelName)) {
                sChannelName = "DEFAULT_CHANNEL";
            }

            Log.i(TAG, "channel_name: " + sChannelName + ", channel_id: " + sChannelId);
        }
    }

    // 配置ImageLoader
    private void settingImageLoader() {
        // The disk cache lives in an images folder under the app cache directory and is capped at
        // 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB).
        String path = FileUtil.joinFilePath(Configurators.getAppCacheDirectory(this),
                "/images");
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder()
                .diskCachePath(path)
                .diskCacheSize(100 * 1024 * 1024)
                .build();
        // The loader must be initialised before any displayImage call, including the calls made
        // later through the adapter factory below.
        ImageLoader.getInstance().init(configuration);

        // 设置图片加载适配器，供下拉刷新自动调用图片加载组件加载图片
        ImageLoaderAdapter.getInstance().setImageLoaderFactory(new ImageLoaderAdapter.ImageLoaderFactory() {

            @Override
            public void loadImage(ImageView view, String url) {
                ImageLoader.getInstance().displayImage(url, view);
            }

            @Override
            public void loadImage(ImageView view, String url, int width, int height) {
                // The sized overload passes the requested width and height as an ImageSize target;
                // the other overload passes none.
                ImageLoader.getInstance().displayImage(url, view, new ImageSize(width, height));
            }

        });
    }

    // 只在真正的进程中(......app)进行以下操作
    private void settingOnRealProcess() {
        // Application.onCreate runs in every process the app starts, and only the main process has
        // a name equal to the package name, so other processes skip this whole block.
        String currentProcessName = SystemUtility.getProcessName(this, Process.myPid());
        Log.i(TAG, "launched application process: " + currentProcessName);

        // 只在真正的进程中(......app)进行以下操作
        if (getPackageName().equals(currentProcessName)) {
            // 统计应用启动
            StatisticComponent.onApplicationCreated();

            // Automatic upgrade checks stay off, and the icons are assigned before Bugly.init is
            // called.
            Beta.autoCheckUpgrade = false;
            Beta.largeIconId = R.drawable.ic_launcher;
            Beta.smallIconId = R.drawable.push;
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

            // 私信（环信）：消息提醒与点开通知进入私聊
            HXManager.init(this);

            // 本地网络缓存
            File cacheDir = Utils.getCacheDirectory(this, null);
            CacheConfiguration.Builder builder = new CacheConfiguration.Builder();
            // If no cache directory is found, the cache configuration is built without a cacheDir.
            if (cacheDir != null) {
                builder.cacheDir(cacheDir.getAbsolutePath());
            }
            RequestCacheManager.getInstance().init(builder.build());

            // 记录应用版本，判断是否是第一次启动应用程序
            String version = new StringBuilder().append(getPackageName()).append("_")
                    .append(Configurators.getAppVersionName(this)).toString();
            // The key joins package and version name, e.g. package "p" and version "1.2" give
            // "p_1.2". Saving the key after a first launch is what lets isFirstLaunch tell later
            // launches of the same version apart; a new version gives a new key.
            if (Configurators.isFirstLaunch(this, version)) {
                Configurators.saveLaunched(this, version);
            }

            // 百度地图
            MapLocationManager.getInstance(this).onApplicationCreate(this);

            // 书为地图
            SWLocationClient.initialization(this);
        }
    }

    // 监听Activity的生命周期
    private void monitorActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            // Example trace: opening A gives 1 and writes "type" 1, starting B before A stops
            // gives 2, A stopping gives 1, and B stopping gives 0 and writes "type" 2; only the
            // moves between 0 and 1 write.
            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                if (mActivityCount == 0) {
                    Preferences.putInt(getApplicationContext(), "type", 2);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The check comes before the increment, so "type" 1 is written only on the move
                // from zero started activities to one.
                if (mActivityCount == 0) {
                    Preferences.putInt(getApplicationContext(), "type", 1);
                }
                mActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Stores the class, not the instance, so this static field keeps no Activity
                // alive.
                sCurrentActivity = activity.getClass();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

}
