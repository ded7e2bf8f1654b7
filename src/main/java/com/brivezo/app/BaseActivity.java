/*
 * Logs every lifecycle callback under a per-class tag, hides the soft keyboard on pause, and plays
 * the app's transition animations whenever an activity is started through startActivity or
 * startActivityForResult and whenever this one finishes. onCreate fills mContext and mManager,
 * which the helpers read, so those helpers are meant for use after onCreate. The remaining methods
 * are shortcuts: fragment transactions forwarded to FragmentUtils, typed view lookup, resource and
 * screen-size lookups, toasts and reading text.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brivezo.app.swipeback.SwipeBackActivity;
import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

public class BaseActivity extends SwipeBackActivity {
    /**
     * Built from the runtime subclass name, so each subclass logs under its own tag with the
     * shared prefix.
     */
    protected final String TAG = "kkz.ui." + getClass().getSimpleName();

    protected Context mContext;
    protected FragmentManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.Simple.i(TAG, getClass() + " onCreate");

        // Both fields are null until here; findFragment would throw before onCreate, and the
        // resource and toast helpers would pass a null context onward.
        mContext = this;
        mManager = this.getSupportFragmentManager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.Simple.i(TAG, getClass() + " onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.Simple.i(TAG, getClass() + " onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.Simple.i(TAG, getClass() + " onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logged at warning level, unlike most callbacks, and the keyboard is then closed so it is
        // not left open while the activity is paused.
        Log.Simple.w(TAG, getClass() + " onPause");
        // 隐藏软键盘
        hideSoftInputWindow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.Simple.i(TAG, getClass() + " onNewIntent...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.Simple.e(TAG, getClass() + " onDestroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.Simple.i(TAG, getClass() + " onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.Simple.i(TAG, getClass() + " onRestoreInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.Simple.i(TAG, getClass() + " onActivityResult.");
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

        // overridePendingTransition has to run right after the start call to affect that
        // transition, so every start through this method animates the same way.
        onStartActivityTransitionAnim();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        onStartActivityTransitionAnim();
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish for the same reason; subclasses can override
        // onFinishActivityTransitionAnim to change the animation.
        onFinishActivityTransitionAnim();
    }

    /** 启动新的Activity时的Activity切换动画 */
    protected void onStartActivityTransitionAnim() {
        overridePendingTransition(R.anim.activity_start_enter, R.anim.activity_start_exit);
    }

    /** 关闭Activity时的Activity切换动画 */
    protected void onFinishActivityTransitionAnim() {
        overridePendingTransition(R.anim.activity_finish_enter, R.anim.activity_finish_exit);
    }

    /**
     * 显示软键盘
     *
     * @param view 需要显示软键盘的 view
     * @param delay 延迟毫秒
     */
    protected void showSoftInputWindow(final View view, int delay) {
        // Posting to the view runs the request on the UI thread after delay milliseconds, once
        // earlier queued work such as layout has run.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, 0);
            }
        }, delay);
    }

    protected void hideSoftInputWindow() {
        // The whole softInputMode value is compared, so only a mode of exactly
        // SOFT_INPUT_STATE_HIDDEN skips hiding; a focused view is required because hiding goes
        // through its window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void performBackPressed() {
        // Returns RESULT_CANCELED together with the intent this activity was started with.
        performBack(RESULT_CANCELED);
    }

    protected void performBack(int resultCode) {
        performBack(resultCode, getIntent());
    }

    protected void performBack(int resultCode, @NonNull Intent inData) {
        // The result is set before finish so the caller receives it; finish also plays the finish
        // transition.
        setResult(resultCode, inData);
        finish();
    }

    protected void remove(@NonNull Fragment fragment) {
        FragmentUtils.remove(getSupportFragmentManager(), fragment);
    }

    /**
     * Passes no bundle, which leaves any arguments already on the fragment untouched.
     */
    protected void add(@IdRes int containerViewId, @NonNull Fragment fragment) {
        add(containerViewId, fragment, null);
    }

    protected void add(@IdRes int containerViewId, @NonNull Fragment fragment,
            @Nullable Bundle args) {
        FragmentUtils.add(getSupportFragmentManager(), containerViewId, fragment, args);
    }

    /**
     * Unlike add, replace always forwards args to setArguments, so a null bundle replaces existing
     * arguments with null.
     */
    protected void replace(@IdRes int containerViewId, @NonNull Fragment fragment,
            @Nullable Bundle args) {
        FragmentUtils.replace(getSupportFragmentManager(), containerViewId, fragment, args);
    }

    protected <T> T findFragment(@NonNull String tag) {
        // Unchecked cast: a wrong expected type surfaces as ClassCastException where the result is
        // assigned, and an unknown tag yields null.
        return (T) mManager.findFragmentByTag(tag);
    }

    protected <T extends View> T findById(int id) {
        return (T) findViewById(id);
    }

    protected <T extends View> T findById(@NonNull View root, int id) {
        return (T) root.findViewById(id);
    }

    protected final int dp2px(float dpVal) {
        return ResourceUtil.dp2px(mContext, dpVal);
    }

    protected final int dimen2px(@DimenRes int resId) {
        return ResourceUtil.dimen2px(mContext, resId);
    }

    /**
     * Formats a literal template through TextUtil, whereas string below formats a string resource
     * through getString.
     */
    protected final String strings(String template, Object... args) {
        return TextUtil.formatStrings(template, args);
    }

    protected final String string(@StringRes int resId, Object... args) {
        return getString(resId, args);
    }

    protected final int color(@ColorRes int resId) {
        return ResourceUtil.getColor(mContext, resId);
    }

    protected final ColorStateList colorStateList(@ColorRes int resId) {
        return ResourceUtil.getColorStateList(mContext, resId);
    }

    protected final Animation animation(@AnimRes int resId) {
        return AnimationUtils.loadAnimation(mContext, resId);
    }

    protected final void toast(@StringRes int resId) {
        ToastUtil.showShort(mContext, resId);
    }

    protected final void toast(String text) {
        ToastUtil.showShort(mContext, text);
    }

    /**
     * toastShort is an alias of toast; both show a short toast.
     */
    protected final void toastShort(@StringRes int resId) {
        toast(resId);
    }

    protected final void toastShort(String text) {
        toast(text);
    }

    protected final int screenWidth() {
        return Configurators.getScreenWidth(mContext);
    }

    protected final int screenHeight() {
        return Configurators.getScreenHeight(mContext);
    }

    protected final int statusBarHeight() {
        return Configurators.getStatusBarHeight(mContext);
    }

    protected String getInputText(@NonNull TextView v) {
        return v.getText().toString();
    }

    protected String getInputTextTrim(@NonNull TextView v) {
        return v.getText().toString().trim();
    }
}
