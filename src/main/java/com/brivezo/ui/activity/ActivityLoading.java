/*
 * Startup screen that starts the push channel, GPS location, and prefetches of menu data and the
 * home ad image in onCreate. On each resume it either finishes, when the intent carries the exit
 * flag, or requests phone, SMS, contacts and fine-location permissions once. Whether the
 * permissions are granted or denied, the PermissionGen callbacks open ActivitySplash. The splash
 * intent carries the launching intent's extras and, for a VIEW intent, its data URI.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.app.MovieApp;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.library.push.getui.GetuiPushManager;
import com.brivezo.model.Banner;
import com.brivezo.net.Callback;
import com.brivezo.net.query.AppQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.permission.PermissionFail;
import com.brivezo.permission.PermissionGen;
import com.brivezo.permission.PermissionSuccess;
import com.brivezo.push.MoviePushHandler;
import com.brivezo.ui.activity.common.CommonActivity;

/**
 * 加载载入页
 */
public class ActivityLoading extends CommonActivity {
    public static final String EXTRA_EXIT_APP = "extra_exit_app";

    /**
     * Set from getIntent in onResume and read later by launchSplash, so the splash launch depends
     * on onResume having run first.
     */
    private Intent intent;
    /**
     * Guards onResume so the permission request is sent only once per intent; onNewIntent clears
     * it so a new launch asks again.
     */
    private boolean permissionRequested;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化数据
        initServices();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the next onResume read the new extras, so an exit flag
        // sent to a running instance takes effect.
        setIntent(intent);
        permissionRequested = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        intent = getIntent();
        // When a caller brings this screen forward with EXTRA_EXIT_APP set to true, it closes
        // instead of restarting the flow.
        if(intent.getBooleanExtra(EXTRA_EXIT_APP, false)){
            finish();
        } else if (!permissionRequested) {
            // Set before the request starts, so the resume that follows the permission dialog
            // closing does not request again.
            permissionRequested = true;

            // The request is started on a separate thread. Results come back through
            // onRequestPermissionsResult.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkAppPermission();
                }
            }).start();
        }
    }

    private void initServices(){
        // 初始化推送通道
        GetuiPushManager.onCreate(this);
        GetuiPushManager.getInstance().settting(new MoviePushHandler(this));

        //开启GPS定位
        MapLocationManager.getInstance(MovieApp.sInstance).startGPSLocate(MovieApp.sInstance,MovieApp.sInstance);

        // 预请求导航数据
        AppQuery.queryMenus(mContext, 0, null);

        // 预请求首页广告图
        AppQuery.queryHomeAd(mContext, new Callback<Banner>() {
            @Override
            public void onSuccess(@NonNull Banner data, HttpResponse response) {
                // An empty image path is skipped. The load passes a null listener, so its result
                // is not used here.
                if(!TextUtils.isEmpty(data.getImagePath())){
                    ImageLoader.getInstance().loadImage(mContext, data.getImagePath(), null);
                }
            }
        });
    }

    private void launchSplash(){
        Intent splash = new Intent(mContext, ActivitySplash.class);
        Bundle extras = intent.getExtras();
        if(Intent.ACTION_VIEW.equals(intent.getAction())){
            if(extras == null){
                extras = new Bundle();
            }
            // For a VIEW launch, the data URI is passed as a string under extra_url_open_path. A
            // bundle is created first if the intent had no extras.
            extras.putString("extra_url_open_path", intent.getData().toString());
        }

        // Extras are null only for a non-VIEW intent with no extras; in that case the splash
        // intent carries none.
        if(extras != null){
            splash.putExtras(extras);
        }
        startActivity(splash);
    }

    /**
     *
     * 权限申请
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Requests the four permissions under REQUEST_CODE. PermissionGen reports the outcome to the
     * methods annotated with the same code.
     */
    public void checkAppPermission() {
        PermissionGen.with(this)
                .addRequestCode(REQUEST_CODE)
                .permissions(
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.READ_SMS",
                        "android.permission.READ_CONTACTS",
                        "android.permission.ACCESS_FINE_LOCATION")
                .request();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to PermissionGen is what calls permissionSuccess or
        // onPermissionDenied.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQUEST_CODE)
    public void permissionSuccess() {
        launchSplash();
    }

    /**
     * A denial also opens the splash screen, so startup goes on with whatever permissions were
     * granted.
     */
    @PermissionFail(requestCode = REQUEST_CODE)
    private void onPermissionDenied() {
        launchSplash();
    }
}
