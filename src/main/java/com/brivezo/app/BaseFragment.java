/*
 * Logs each lifecycle callback under a per-class tag, hides the host's soft keyboard on pause,
 * turns setUserVisibleHint into onVisible and onInvisible hooks, and plays the app's transition
 * animations when starting activities. Unlike the activity base, the helpers look up getContext()
 * on every call and degrade when the fragment is detached: sizes return -1, color returns 0,
 * colorStateList and animation return null, and toasts are skipped. Fragment transactions and
 * lookups use the child fragment manager, so containers and tags belong to this fragment's own
 * view and children.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;

public abstract class BaseFragment extends Fragment {
    protected final String TAG = "kkz.ui." + getClass().getSimpleName();

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Nothing here clears this field after onDetach; the helpers below use getContext()
        // instead, which follows the current attachment.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.Simple.i(TAG, getClass() + " onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.Simple.i(TAG, getClass() + " onCreateView");
        // Returns the base class result; subclasses override this to supply their layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.Simple.i(TAG, getClass() + " onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.Simple.i(TAG, getClass() + " onStop");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.Simple.i(TAG, getClass() + " onActivityCreated");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.Simple.i(TAG, getClass() + " onSaveInstanceState");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.Simple.i(TAG, getClass() + " onViewStateRestored");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.Simple.i(TAG, getClass() + " onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.Simple.i(TAG, getClass() + " onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding goes through Utility with the host activity rather than through this class's
        // hideSoftInputWindow.
        Log.Simple.w(TAG, getClass() + " onPause");

        // 隐藏软键盘
        Utility.hideSoftInputWindow(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.Simple.w(TAG, getClass() + " onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.Simple.e(TAG, getClass() + " onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.Simple.e(TAG, getClass() + " onDetach");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.Simple.i(TAG, getClass() + " onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.Simple.d(TAG, getClass() + " onHiddenChanged");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.Simple.w(TAG, getClass() + " setUserVisibleHint, isVisibleToUser: " + isVisibleToUser);

        // Each call dispatches exactly one hook, so a pager toggling the hint true, false, true
        // produces onVisible, onInvisible, onVisible.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /** 被用户可见时调用 */
    protected void onVisible() {
        Log.Simple.i(TAG, getClass() + " onVisible -----");
    }

    /** 不被用户可见时调用 */
    protected void onInvisible() {
        Log.Simple.i(TAG, getClass() + " onInvisible -----");
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        // The animation follows super so it applies to this launch, and it is skipped when the
        // host is missing or finishing.
        super.startActivity(intent, options);

        onStartActivityTransitionAnim();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);

        onStartActivityTransitionAnim();
    }

    /**
     * Not an override of a Fragment method; it finishes the host activity only when attached and
     * not already finishing.
     */
    public void finish() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }

        onFinishActivityTransitionAnim();
    }

    /** 跳转到新的页面之后的Activity切换动画 */
    protected void onStartActivityTransitionAnim() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().overridePendingTransition(R.anim.activity_start_enter,
                    R.anim.activity_start_exit);
        }
    }

    /** 关闭Activity后的Activity切换动画 */
    protected void onFinishActivityTransitionAnim() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().overridePendingTransition(R.anim.activity_finish_enter,
                    R.anim.activity_finish_exit);
        }
    }

    /**
     * 显示软键盘
     *
     * @param view 需要显示软键盘的 view
     * @param delay 延迟毫秒
     */
    protected void showSoftInputWindow(final View view, int delay) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the delayed task runs, because the fragment may have been
                // detached during the delay.
                Context context = getContext();
                if (context == null) {
                    return;
                }
                InputMethodManager inputMethodManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, 0);
            }
        }, delay);
    }

    protected void hideSoftInputWindow() {
        // Same rule as the activity version, with an outer guard so nothing runs while the host is
        // absent or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager =
                            (InputMethodManager) getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    protected void remove(@NonNull Fragment fragment) {
        // The child fragment manager is used, so the fragment is removed from this fragment's
        // children, not from the activity.
        FragmentUtils.remove(getChildFragmentManager(), fragment);
    }

    protected void add(@IdRes int containerViewId, @NonNull Fragment fragment) {
        add(containerViewId, fragment, null);
    }

    protected void add(@IdRes int containerViewId, @NonNull Fragment fragment,
            @Nullable Bundle args) {
        FragmentUtils.add(getChildFragmentManager(), containerViewId, fragment, args);
    }

    protected void replace(@IdRes int containerViewId, @NonNull Fragment fragment,
            @Nullable Bundle args) {
        // As in add, null manager or fragment does nothing, but args are always forwarded, so null
        // drops existing arguments.
        FragmentUtils.replace(getChildFragmentManager(), containerViewId, fragment, args);
    }

    protected <T> T findFragment(@NonNull String tag) {
        return (T) getChildFragmentManager().findFragmentByTag(tag);
    }

    protected <T extends View> T findById(@NonNull View root, int id) {
        return (T) root.findViewById(id);
    }

    protected final int dp2px(float dpVal) {
        // -1 signals no context: dp2px(8) on a detached fragment returns -1 rather than a pixel
        // size, so check before using it as a dimension.
        return getContext() == null ? -1 : ResourceUtil.dp2px(getContext(), dpVal);
    }

    protected final int dimen2px(@DimenRes int resId) {
        return getContext() == null ? -1 : ResourceUtil.dimen2px(getContext(), resId);
    }

    protected final int color(@ColorRes int resId) {
        // 0 is returned when detached, which as an ARGB color int is fully transparent.
        return getContext() == null ? 0 : ResourceUtil.getColor(getContext(), resId);
    }

    protected final ColorStateList colorStateList(@ColorRes int resId) {
        return getContext() == null ? null : ResourceUtil.getColorStateList(getContext(), resId);
    }

    protected final Animation animation(@AnimRes int resId) {
        return getContext() == null ? null : AnimationUtils.loadAnimation(getContext(), resId);
    }

    protected final void toast(@StringRes int resId) {
        // Does nothing when detached.
        if (getContext() != null) {
            ToastUtil.showShort(getContext(), resId);
        }
    }

    protected final void toast(String text) {
        if (getContext() != null) {
            ToastUtil.showShort(getContext(), text);
        }
    }

    protected final void toastShort(@StringRes int resId) {
        toast(resId);
    }

    protected final void toastShort(String text) {
        toast(text);
    }

    protected final int screenWidth() {
        return getContext() == null ? -1 : Configurators.getScreenWidth(getContext());
    }

    protected final int screenHeight() {
        return getContext() == null ? -1 : Configurators.getScreenHeight(getContext());
    }

    protected final int statusBarHeight() {
        return getContext() == null ? -1 : Configurators.getStatusBarHeight(getContext());
    }

    protected String getInputText(@NonNull TextView v) {
        return v.getText().toString();
    }

    protected String getInputTextTrim(@NonNull TextView v) {
        return v.getText().toString().trim();
    }
}
