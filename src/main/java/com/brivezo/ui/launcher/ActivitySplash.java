/*
 * Splash screen that shows a splash image cached on an earlier launch, then moves on to the home
 * flow. onCreate shows the image whose address is saved under SPLASH_IMAGE_URL_KEY and starts a
 * skippable 3-second countdown; with no usable image it simply waits 2 seconds. It also fetches
 * the current splash list, downloading the first entry's image and saving its URI for the next
 * launch. enterHome opens city selection or home, passes the launch extras along, and finishes.
 */
package com.brivezo.ui.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.AppPreferences;
import com.brivezo.core.AreaManager;
import com.brivezo.core.Configurators;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.app.Splash;
import com.brivezo.net.Callback;
import com.brivezo.net.query.AppQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.purchase.chooseCity.ActivityChooseCity;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;

import java.util.List;

/**
 * 应用程序闪屏页
 */
public class ActivitySplash extends CommonActivity {
    /**
     * The wait before entering home when no cached image is shown; the countdown path does not use
     * it.
     */
    private static final int SPLASH_DELAY_MILLIS = 2000;
    private static final String SPLASH_IMAGE_URL_KEY = "splash_image_url"; // 缓存闪屏图片URL地址的KEY
    private static final int COUNTDOWN_SECONDS = 3;

    @BindView(R.id.lay_logo)
    RelativeLayout layLogo;
    @BindView(R.id.iv_splash)
    ImageView ivSplash;
    @BindView(R.id.tv_jump)
    TextView tvJump;

    private Handler mHandler = new Handler();
    /**
     * The seconds shown on the skip button. It is set to COUNTDOWN_SECONDS and decremented by
     * mRunnable.
     */
    private int countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        initViews();

        Configurators.init(this);
        loadSplashImage();
        requestSplashes();
    }

    private void initViews() {
        // Posting to the decor view defers the change until the view has been attached. The skip
        // button then sits the dp12 dimension below the status bar.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvJump.getLayoutParams();
                params.topMargin = statusBarHeight() + dimen2px(com.brivezo.core.R.dimen.dp12);
                tvJump.setLayoutParams(params);
            }
        });
    }

    /**
     * 加载已缓存的闪屏宣传图片
     */
    private void loadSplashImage() {
        String splashUrl = AppPreferences.get(this, SPLASH_IMAGE_URL_KEY, "");
        if (!TextUtils.isEmpty(splashUrl)) {
            ImageLoader.getInstance().loadImage(this, splashUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadCompleted(Uri uri, Bitmap bitmap) {
                    // A bitmap that loads but fails BitmapUtil.isEnable is treated like a failed
                    // load: no image is shown, only the plain delay.
                    if (BitmapUtil.isEnable(bitmap)) {
                        ivSplash.setImageBitmap(bitmap);
                        startCountdown();
                    } else {
                        scheduleEnterHome();
                    }
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    scheduleEnterHome();
                }
            });
        } else {// 不存在闪屏图片,延时进入主页
            scheduleEnterHome();
        }
    }

    private void scheduleEnterHome() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterHome();
            }
        }, SPLASH_DELAY_MILLIS);
    }

    /**
     * 请求闪屏图片
     */
    private void requestSplashes() {
        // 请求引导图片
        AppQuery.splashes(mContext, new Callback<List<Splash>>() {
            @Override
            public void onSuccess(List<Splash> response, HttpResponse rsp) {
                if (!CollectionUtil.isEmpty(response)) {
                    // Only the first splash is cached. An empty or failed response leaves the
                    // earlier cached address in place.
                    String imagePath = response.get(0).getImage();
                    cacheSplashImage(imagePath);
                }
            }

            @Override
            public void onFailure(int statusCode, String desc, HttpResponse rsp) {
                // do nothing.
            }
        });
    }

    /**
     * 缓存闪屏图片到本地
     */
    private void cacheSplashImage(String imagePath) {
        ImageLoader.getInstance().loadImage(mContext, imagePath, new SimpleImageLoadingListener() {
            @Override
            public void onLoadCompleted(Uri uri, Bitmap bitmap) {
                // The URI reported by the loader is stored, not imagePath, and only after a
                // successful load. The next launch therefore reads an address that has loaded
                // before.
                AppPreferences.put(mContext, SPLASH_IMAGE_URL_KEY, uri.toString());
            }
        });
    }

    /**
     * 进入主页
     */
    private void enterHome() {
        // Several paths call this: the countdown, a skip tap and the delayed runnable. Once the
        // first call has finished the activity, later ones return here.
        if (isFinishing()) {
            return;
        }

        Intent itNext = null;
        if (!AreaManager.isSelectedCity(this)) {
            itNext = new Intent(mContext, ActivityChooseCity.class);
            // With no city chosen yet, the user picks one first, and a true flag goes along under
            // extra_goto_homepager.
            itNext.putExtra("extra_goto_homepager", true);
        } else {
            itNext = new Intent(mContext, ActivityHome.class);
        }

        // Launch extras, including any open path added by ActivityLoading, are passed on to the
        // next screen.
        Bundle urlParams = getIntent().getExtras();
        if (urlParams != null) {
            itNext.putExtras(urlParams);
        }
        startActivity(itNext);

        finish();
    }

    private void startCountdown() {
        countdown = COUNTDOWN_SECONDS;
        mHandler.post(mRunnable);
    }

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            tvJump.setVisibility(View.VISIBLE);
            // Worked example: countdown starts at 3 and the button shows 3, 2, 1 and 0, one second
            // apart. At 0 it enters home, so the image stays about 3 seconds after it appears.
            tvJump.setText(strings("跳过%ds", countdown));

            if (countdown == 0) {
                enterHome();
            } else {
                countdown--;
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @OnClick(R.id.tv_jump)
    public void onClick() {
        enterHome();
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return false;
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key before super, so the splash cannot be closed
            // before its delay or countdown ends.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
