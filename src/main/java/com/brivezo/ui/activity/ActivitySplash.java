/*
 * Shows a launch screen, asks the server for splash entries, shows the first entry's image with a
 * skip countdown, and then moves on. Control goes from requestSplashes to an image load whose URI
 * is saved in preferences, and then to loadCachedSplash, which shows the bitmap and starts the
 * countdown on the shared handler. Each failure path, the countdown reaching zero and a tap on the
 * skip label all end in navigateNext. That method opens ActivityChooseCity or ActivityHome,
 * depending on AreaManager.isSelectedCity, forwards the launch extras and finishes this activity.
 */
package com.brivezo.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.anim.SimpleAnimatorListener;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AppPreferences;
import com.brivezo.core.AreaManager;
import com.brivezo.core.Configurators;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.Splash;
import com.brivezo.net.query.AppQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.utils.DeviceUtils;

import java.util.List;

public class ActivitySplash extends CommonActivity {
    /**
     * Preference key under which the URI of the last loaded splash image is stored and later read
     * back.
     */
    private static final String splashImageUrlKey       = "splash_image_url";
    private static final int    maxSplashDuration       = 2900;
    /**
     * Milliseconds that each failure path waits before calling navigateNext.
     */
    private static final int    failDelay               = 2000;
    private static final int    countdownInterval       = 1000;

    @Bind(R.id.lay_logo)        RelativeLayout layLogo;
    @Bind(R.id.iv_splash)       ImageView ivSplash;
    @Bind(R.id.iv_market_logo)  ImageView ivMarketLogo;
    @Bind(R.id.tv_jump)         TextView tvJump;

    /**
     * Pixel value of the dp180 dimension, set in onCreate and used as the vertical travel of the
     * splash animations.
     */
    private float translateDistance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        translateDistance = dimen2px(com.brivezo.core.R.dimen.dp180);

        Configurators.init(this);

        showMarketLogo();
        requestSplashes();
    }

    private void showMarketLogo() {
        // MovieApp.sMarketLogo holds a drawable resource ID. Zero or less means there is no logo,
        // so the view is set to GONE and takes no room in the layout.
        if (MovieApp.sMarketLogo > 0) {
            ivMarketLogo.setVisibility(View.VISIBLE);
            ivMarketLogo.setImageResource(MovieApp.sMarketLogo);
        } else {
            ivMarketLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored splash URL back and loads it. When the stored value is empty, nothing is
     * loaded and this method schedules no navigation.
     */
    private void loadCachedSplash() {
        String imageUrl = AppPreferences.get(ActivitySplash.this, splashImageUrlKey, "");
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadImage(this, imageUrl, new SimpleImageLoadingListener(){
                @Override
                public void onLoadCompleted(Uri imageUri, Bitmap loadedImage) {
                    // Only a bitmap that BitmapUtil.isEnable accepts is shown and starts the
                    // countdown; otherwise the screen moves on after failDelay.
                    if (BitmapUtil.isEnable(loadedImage)) {
                        ivSplash.setImageBitmap(loadedImage);

                        adjustLayout();

                        // Posted with no delay, so the first tick appears as soon as the image is
                        // shown.
                        handler.post(countdownRunnable);
                    } else {
                        // failed, because bitmap is not enable.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigateNext();
                            }
                        }, failDelay);
                    }
                }

                @Override
                public void onLoadFailed(Drawable failDrawable) {
                    super.onLoadFailed(failDrawable);

                    // failed
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigateNext();
                        }
                    }, failDelay);
                }
            });
        }
    }

    /**
     * Loads only the first splash entry of the parsed list, and on success stores its URI so
     * loadCachedSplash can show it. An empty list, a failed request or a failed image load each
     * fall through to navigateNext after failDelay.
     */
    private void requestSplashes() {
        AppQuery.splashes(mContext, new com.brivezo.net.Callback<String>(){
            @Override
            public void onSuccess(@NonNull String content, HttpResponse response) {
                List<Splash> splashes = ParseUtil.parseArray(content, Splash.class);
                if (!CollectionUtil.isEmpty(splashes)) {
                    Splash splash = splashes.get(0);
                    String imageUrl = splash.getImage();
                    ImageLoader.getInstance().loadImage(mContext, imageUrl, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadCompleted(Uri imageUri, Bitmap loadedImage) {
                            // The URI must be saved before loadCachedSplash runs, because that
                            // method reads the URL back from preferences rather than taking it as
                            // an argument.
                            AppPreferences.put(mContext, splashImageUrlKey, imageUri.toString());

                            // cache the loaded url and display it now.
                            loadCachedSplash();
                        }

                        @Override
                        public void onLoadFailed(Drawable failDrawable) {
                            super.onLoadFailed(failDrawable);

                            // failed
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    navigateNext();
                                }
                            }, failDelay);
                        }
                    });
                } else {
                    // no splash to show
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigateNext();
                        }
                    }, failDelay);
                }
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse response) {
                super.onFailure(code, msg, response);
                // failed
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigateNext();
                    }
                }, failDelay);
            }
        });
    }

    /**
     * Slides the splash image up by translateDistance over 2000 ms; finishSplashAnimation then
     * eases it back to a third of that offset over 1000 ms. Example: with translateDistance at 540
     * px, the image moves to -540 and settles at -180.
     */
    private void startSplashAnimation() {
        ObjectAnimator obj = ObjectAnimator.ofFloat(ivSplash, "translationY", 0f, -translateDistance);
        obj.setDuration(2000);
        obj.setInterpolator(new AccelerateDecelerateInterpolator());
        obj.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishSplashAnimation();
            }
        });
        obj.start();
    }
    private void finishSplashAnimation() {
        ObjectAnimator obj = ObjectAnimator.ofFloat(ivSplash, "translationY", -translateDistance, -translateDistance / 3f);
        obj.setDuration(1000);
        obj.setInterpolator(new AccelerateDecelerateInterpolator());
        obj.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    // countdown
    private int countdown = 3;
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here,
     * the countdown and the failure delays alike, runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Each run shows the label with the current count, then either navigates when the count is
     * zero or reposts itself one second later. The count drops after that check, so the label
     * reads 3s, 2s, 1s and 0s, and the screen leaves about three seconds after the image appears.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            tvJump.setVisibility(View.VISIBLE);
            tvJump.setText("跳过 "+countdown+"s");
            if (countdown == 0) {
                navigateNext();
            } else {
                handler.postDelayed(this, 1000);
            }
            countdown--;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as handled, so it does nothing on this screen; every other key
        // goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.tv_jump)
    public void onClick() {
        navigateNext();
    }

    private void navigateNext() {
        // Several paths can call this: the countdown, the skip tap and the failure timers. Once
        // finish() has run, isFinishing is true, so only the first call opens the next screen.
        if (!isFinishing()) {
            Intent intent;
            // With no selected city, the user goes to ActivityChooseCity with extra_goto_homepager
            // set to true.
            if (!AreaManager.isSelectedCity(this)) {
                intent = new Intent(mContext, ActivityChooseCity.class);
                intent.putExtra("extra_goto_homepager", true);
            } else {
                intent = new Intent(mContext, ActivityHome.class);
            }

            // Extras from the launching intent are copied onto the next intent so they reach the
            // following screen.
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                intent.putExtras(extras);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sizes the window to the display width and full height (-1 is MATCH_PARENT). It then waits 80
     * ms, so layout has run, before comparing the logo layout's height with the display height.
     */
    private void adjustLayout() {
        final DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().setLayout(dm.widthPixels ,-1);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the logo layout is exactly as tall as the display, the skip label is pushed
                // down by the status bar height plus 10 px.
                if (dm.heightPixels == layLogo.getHeight()) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvJump.getLayoutParams();
                    lp.topMargin = DeviceUtils.getStatusHeight(mContext) + 10;
                    tvJump.setLayoutParams(lp);
                }
            }
        }, 80);
    }
}
