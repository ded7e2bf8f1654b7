/*
 * Drives a settings screen that shows the image disk cache size, the app version and a login or
 * logout button. onCreate binds the views and registers on the event bus, and onDestroy
 * unregisters it. The three displays refresh on every resume and again whenever a user-login event
 * arrives on the main thread. Every bound click goes to one onClick switch, which navigates, opens
 * a dialog or starts an upgrade check. Measuring and clearing the cache run as RxJava observables
 * on the io scheduler and report back on the main thread, where they touch views.
 */
package com.brivezo.ui.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.Configurators;
import com.brivezo.core.SimpleSubscriber;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.ui.account.ActivityAccountEdit;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.SystemUtility;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.widget.flat.FlatButton;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivitySettings extends CommonTitleActivity implements View.OnClickListener {

    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;
    @BindView(R.id.tv_current_version)
    TextView tvCurrentVersion;
    @BindView(R.id.btn_logout)
    FlatButton btnLogout;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    /*
     * ------------- activity lifecyle ----------------
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must run after setContentView so the @BindView fields are found in the inflated layout;
        // all later view access relies on those fields being set.
        ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy; while registered, posted UserLoginEvents reach
        // onReceivedUserLoginEvent.
        EventBusManager.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a value that changed while another screen was on top, such as
        // the login state, shows on return.
        loadCacheSize();
        refreshVersionText();
        updateLogoutButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusManager.unregister(this);
    }

    /*
     * ------------- event handler ----------------
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedUserLoginEvent(Events.UserLoginEvent event) {
        // Repeats the onResume refreshes, so a login that finishes while this screen is visible
        // updates it at once.
        loadCacheSize();
        refreshVersionText();
        updateLogoutButton();
    }

    @OnClick({ R.id.lay_setting_account, R.id.lay_oauth_manager, R.id.lay_clear_cache, R.id.lay_upgrade,
            R.id.lay_feedback, R.id.lay_grade, R.id.lay_contact_server, R.id.btn_logout })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_setting_account:
                if (UserManager.checkLogin(mContext)) {
                    // The account editor opens only when checkLogin returns true.
                    ActivityCtrl.gotoActivitySimple(mContext, ActivityAccountEdit.class);
                }
                break;
            case R.id.lay_oauth_manager:
                // OAuth management and feedback both go through gotoSettingAccount and differ only
                // in the string key passed.
                ActivityCtrl.gotoSettingAccount(ActivitySettings.this, "oauthManager");
                break;
            case R.id.lay_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.lay_upgrade:
                Beta.checkUpgrade(true, false);
                break;
            case R.id.lay_feedback:
                ActivityCtrl.gotoSettingAccount(this, "feedback");
                break;
            case R.id.lay_grade:
                // Opening the market app can throw, for example when no store is installed; the
                // exception is caught and a toast is shown instead.
                try {
                    SystemUtility.awakenMarketApplication(mContext, mContext.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("未安装市场应用");
                }
                break;
            case R.id.lay_contact_server:
                UIController.showContactServiceDialog(mContext);
                break;
            case R.id.btn_logout:
                // One button serves two roles: when logged in it asks to confirm logout, and when
                // logged out it opens login, matching the label set in updateLogoutButton.
                if (UserManager.isLogin()) {
                    showLogoutDialog();
                } else {
                    UIController.gotoActivityLogin(mContext);
                }
                break;
        }
    }

    /**
     * 根据是否登录，更新“退出”按钮文字
     */
    private void updateLogoutButton() {
        if (UserManager.isLogin()) {
            btnLogout.setText("退出登录");
        } else {
            btnLogout.setText("登录");
        }
    }

    /**
     * 更新版本号
     */
    private void refreshVersionText() {
        // One version name fills two labels in two formats; for 1.2.3, tvVersion reads "V1.2.3"
        // and tvCurrentVersion adds a prefix before it.
        String versionName = Configurators.getAppVersionName(mContext);
        tvCurrentVersion.setText(strings("当前版本 V%s", versionName));
        tvVersion.setText(strings("V%s", versionName));
    }

    private void loadCacheSize() {

        Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                // Runs on the io thread because reading the cache size touches storage.
                // Multiplying by 1.0f makes the division floating-point, and dividing twice by
                // 1024 turns bytes into megabytes, so 3,145,728 bytes gives 3.0.
                subscriber.onNext(ImageLoader.getInstance().getDiskCacheSize() * 1.0f / 1024 / 1024);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Float>() {
            @Override
            public void onNext(Float cacheSize) {
                // Formats with one decimal place, so 3.0 shows as "3.0M".
                tvCacheSize.setText(strings("%.1fM", cacheSize));
            }
        });
    }

    private void showClearCacheDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing starts only from the confirm button; the cancel button is given no
                // listener.
                clearCache();
            }
        };
        MovieDialog
                .showDialog(mContext, "清除掉图片缓存下次将会重新从网络下载图片，确定要清空吗？", "确定", listener, "取消", null);
    }

    private void clearCache() {
        // Shown before the work starts; both onCompleted and onError dismiss it.
        showProgressDialog();
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // A failure in either clear is caught and only printed, and onCompleted is still
                // sent afterwards, so the success toast appears anyway. A throw from the request
                // cache clear also skips the image cache clear.
                try {
                    // 清除请求缓存
                    RequestCacheManager.getInstance().clearCache();
                    ImageLoader.getInstance().clearDiskCache(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Void>() {
            @Override
            public void onCompleted() {
                dismissProgressDialog();
                toast("已清除缓存");
                // Sets the fixed empty-size text rather than measuring the cache again.
                tvCacheSize.setText(R.string.settings_empty_cache_size);
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
            }
        });
    }

    private void showLogoutDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The session is cleared first so that updateLogoutButton, which reads isLogin,
                // shows the logged-out label.
                UserManager.logout(mContext);

                updateLogoutButton();

                // 清除持久化对象
                for (String fileName : ObjectSaveUtil.getFileNames(ActivitySettings.this)) {
                    ObjectSaveUtil.deleteObject(ActivitySettings.this, fileName);
                }

                finish();
            }
        };
        // The message text comes from this app's resources, while the button labels come from the
        // core module's R.
        MovieDialog.showDialog(mContext, R.string.msg_logout, com.brivezo.core.R.string.confirm,
                listener, com.brivezo.core.R.string.cancel, null);
    }
}
