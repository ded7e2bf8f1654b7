/*
 * Entry activity that starts background services once in onCreate. On each resume it either
 * finishes, when the intent carries EXTRA_EXIT_APP, or requests runtime permissions if not yet
 * done for this intent. A sticky PermissionEvent from the event bus, received only while resumed,
 * leads to forwardToSplash. That method copies the launch extras to ActivitySplash and, for a VIEW
 * intent, adds the data URI as an open path.
 */
package com.brivezo.ui.launcher;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.app.MovieApp;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.permission.PermissionGen;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.library.push.getui.GetuiPushManager;
import com.brivezo.model.app.Banner;
import com.brivezo.net.Callback;
import com.brivezo.net.query.AppQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.push.MoviePushHandler;
import com.brivezo.ui.common.CommonActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用程序入口Activity
 */
public class ActivityLoading extends CommonActivity {
    // 重启入口(退出程序入口)
    public static final String EXTRA_EXIT_APP = "extra_exit_app";

    /**
     * Refreshed from getIntent on each resume. forwardToSplash reads this field, so it reflects
     * the intent that was current at the last resume.
     */
    private Intent intent;
    /**
     * Set once the permissions have been asked for, so the resume after the permission dialog
     * does not ask again; a new intent clears it.
     */
    private boolean permissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initServices();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the next onResume see the new extras, such as the exit
        // flag.
        setIntent(intent);
        permissionRequested = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sticky event already posted is delivered when registering, so a PermissionEvent sent
        // while the activity was paused, such as during the permission dialog, still arrives here.
        EventBusManager.register(this);

        intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_EXIT_APP, false)) {
            // The exit flag takes precedence: the activity closes without requesting permissions
            // or forwarding.
            finish();
        } else if (!permissionRequested) {
            permissionRequested = true;
            checkAppPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusManager.unregister(this);
    }

    private void initServices() {
        // 注册个推
        GetuiPushManager.onCreate(this);
        GetuiPushManager.getInstance().settting(new MoviePushHandler(this));

        MapLocationManager.getInstance(MovieApp.sInstance).startGPSLocate(this);

        // 请求更新首页快捷方式的数据
        AppQuery.queryMenus(mContext, 0, null);
        // 请求引导页广告，缓存图片到本地
        AppQuery.queryHomeAd(mContext, new Callback<Banner>() {
            @Override
            public void onSuccess(Banner response, HttpResponse rsp) {
                if (response != null && !TextUtils.isEmpty(response.getImagePath())) {
                    ImageLoader.getInstance().loadImage(mContext, response.getImagePath(), null);
                }
            }
        });
    }

    private void forwardToSplash() {
        Intent itSplash = new Intent(mContext, ActivitySplash.class);

        Bundle urlParams = intent.getExtras();
        String action = intent.getAction();
        // Only VIEW intents add a link. The full data URI string goes under extra_url_open_path,
        // and a bundle is created if the intent had no extras. A VIEW intent is expected to carry
        // data.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            String openPath = data.toString();
            if (urlParams == null) {
                urlParams = new Bundle();
            }
            urlParams.putString("extra_url_open_path", openPath);
        }
        if (urlParams != null) {
            itSplash.putExtras(urlParams);
        }
        startActivity(itSplash);
    }

    /**
     * 请求所需要的权限
     */
    public void checkAppPermission() {
        // Runs on the first resume and after each new intent. The splash opens only from
        // onReceivedPermissionEvent, never directly from here.
        PermissionGen.with(this)
                .requestCode(100)
                .permissions(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed to PermissionGen so it can resolve the request made in
        // checkAppPermission under code 100.
        PermissionGen.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return false;
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onReceivedPermissionEvent(Events.PermissionEvent event){
        // 权限处理完成后进入闪屏页
        forwardToSplash();
        // Clearing all sticky events, not only this one, stops the next registration in onResume
        // from delivering the event again and opening a second splash.
        EventBus.getDefault().removeAllStickyEvents();
    }
}
