/*
 * Shows a full-screen looping intro video with three exits: skip to the home flow, open the login
 * screen, or sign in through the Platforms.WECHAT OAuth flow. onCreate sizes the VideoView in
 * initViews and then starts playback, and onPause and onResume pause and restart it. Both login
 * routes end in gotoHome. One route reaches it from onActivityResult when the login screen returns
 * RESULT_OK. The other reaches it from loginListener after UserManager.login succeeds. gotoHome
 * opens the city chooser or the home screen, forwards this screen's launch extras and finishes
 * this activity, while Back is passed to AppManager instead.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brivezo.android.R;
import com.brivezo.core.AppManager;
import com.brivezo.core.AreaManager;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.core.preference.UserPreferences;
import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.OAuth;
import com.brivezo.lib.social.Platforms;
import com.brivezo.ui.account.ActivityLogin;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.purchase.chooseCity.ActivityChooseCity;
import com.brivezo.util.Progress;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * 视频引导页
 */
public class ActivityVideoGuide extends ActivityBase implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener {
    /**
     * Request codes accepted by onActivityResult; a result for either one with RESULT_OK leads to
     * gotoHome.
     */
    private static final int REQUEST_LOGIN = 100;
    private static final int REQUEST_GOTO_LOGIN = 101;

    /**
     * Aspect ratio of the video's design frame, 320:540, which initViews uses to scale the view so
     * that it covers the whole screen.
     */
    private static final int DESIGN_WIDTH = 320;
    private static final int DESIGN_HEIGHT = 540;

    private VideoView videoView;
    private Button skipButton;
    Button loginButton;
    Button weixinLoginButton;

    private void initViews() {
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        int parentWidth = screenWidth();
        int parentHeight = screenHeight();
        int videoWidth;
        int videoHeight;

        // Fit the width first; if the resulting height does not fill the screen, fit the height
        // instead and let the width overflow. Example on 1080x1920: the height is 1080*540/320 =
        // 1822, which is less than 1920, so the width becomes 1920*320/540 = 1137 and the height
        // 1920.
        videoWidth = parentWidth;
        videoHeight = parentWidth * DESIGN_HEIGHT / DESIGN_WIDTH;
        if (videoHeight < parentHeight) {
            // 按照高度计算宽度
            videoWidth = parentHeight * DESIGN_WIDTH / DESIGN_HEIGHT;
            videoHeight = parentHeight;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        // Negative margins center the oversized view: in the 1080x1920 case the left margin is
        // (1080-1137)/2 = -28 and the top margin is 0, so the overflow is cropped equally on both
        // sides.
        lp.setMargins((parentWidth - videoWidth) / 2, (parentHeight - videoHeight) / 2, 0, 0);
        videoView.setLayoutParams(lp);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        loginButton.setOnClickListener(this);
        weixinLoginButton = (Button) findViewById(R.id.btn_weixin_login);
        weixinLoginButton.setOnClickListener(this);
        skipButton = (Button) findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(this);
    }

    private void playVideo() {
        // Loads the packaged raw resource through an android.resource URI; onPrepared then starts
        // it and turns looping on.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ad));
        videoView.start();
    }

    private void gotoLogin() {
        UMeng.event(mContext, "video_goto_login");
        Intent intent = new Intent(mContext, ActivityLogin.class);
        intent.putExtra(ActivityLogin.EXTRA_LOGIN_TYPE, false);
        startActivityForResult(intent, REQUEST_GOTO_LOGIN);

        // The button stays disabled for 500 ms so that repeated taps do not launch a second login
        // screen.
        loginButton.setEnabled(false);
        loginButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                loginButton.setEnabled(true);
            }
        }, 500);
    }

    private void weixinLogin() {
        // The button is disabled for 500 ms after the tap whatever the OAuth outcome, which
        // arrives later through the listener.
        weixinLoginButton.setEnabled(false);
        UMeng.event(mContext, "video_goto_login");
        Progress.showProgress(mContext);
        OAuth.auth(ActivityVideoGuide.this, Platforms.WECHAT, new IOAuthListener() {
            @Override
            public void onOAuthFailure(String platform, Throwable error) {
                Progress.dismissProgress();
                // Toasts are skipped once the activity is finishing; a missing client gets its own
                // message and any other error gets a generic failure message.
                if (!isFinishing()) {
                    if (error instanceof WechatClientNotExistException) {
                        toast(R.string.status_install_wechat);
                    } else {
                        toast(R.string.status_login_fail);
                    }
                }
            }

            @Override
            public void onOAuthCancel(String platform) {
                Progress.dismissProgress();
            }

            @Override
            public void onOAuthSuccess(String platform, String identify, String token) {
                // The OAuth identity and token are exchanged for an app session, and loginListener
                // dismisses the progress shown here.
                if (!isFinishing()) {
                    Progress.showProgress(mContext);
                    UserManager.login(mContext, identify, token, 12, loginListener);
                }
            }
        });
        weixinLoginButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                weixinLoginButton.setEnabled(true);
            }
        }, 500);
    }

    UserManager.IOnLoginListener loginListener = new UserManager.IOnLoginListener() {
        @Override
        public void onLoginFinished(boolean success, String errorMsg) {
            // Progress is dismissed on both outcomes, but only success moves on, so a failed login
            // leaves the user on this screen.
            Progress.dismissProgress();
            if(success) {
                UMeng.event(mContext, "login_success");
                toast(R.string.status_login_success);
                gotoHome();

                // The stored login status is raised from 0 to 1 and no other value is changed.
                if (UserPreferences.getUserLoginStatus() == 0) {
                    UserPreferences.setUserLoginStatus(1);
                }
            }
        }
    };

    final void gotoHome() {
        // 检查城市是否选择
        Intent it;
        // With no city selected, the city chooser opens first and extra_goto_homepager tells it to
        // continue to the home screen.
        if(!AreaManager.isSelectedCity()){
            it = new Intent(mContext, ActivityChooseCity.class);
            it.putExtra("extra_goto_homepager", true);
        } else{
            it = new Intent(mContext, ActivityHome.class);
        }
        // Extras from the intent that launched this screen are carried over to the next screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            it.putExtras(extras);
        }
        startActivity(it);
        // Finishing removes this screen, so Back from the next screen does not return to the
        // video.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login result counts only with RESULT_OK; a cancelled login keeps this screen open.
        if ((requestCode == REQUEST_LOGIN || requestCode == REQUEST_GOTO_LOGIN) && resultCode == RESULT_OK) {
            gotoHome();

            if (UserPreferences.getUserLoginStatus() == 0) {
                UserPreferences.setUserLoginStatus(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skip:
                UMeng.event(mContext, "video_skip");
                gotoHome();
                break;

            case R.id.btn_login:
                gotoLogin();
                break;

            case R.id.btn_weixin_login:
                weixinLogin();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the video ends, playback restarts by reloading the resource.
        playVideo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_guide);

        initViews();
        playVideo();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so VideoView shows no error dialog.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is consumed and handed to AppManager.exit instead of the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AppManager.exit(this);
            handled = true;
        } else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // canPause keeps pause from being called on a player that is not in a pausable state.
        if (videoView.canPause()) {
            videoView.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        mp.setLooping(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts each time the screen returns to the foreground.
        videoView.start();
    }

}
