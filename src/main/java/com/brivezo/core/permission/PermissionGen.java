/*
 * Requests Android runtime permissions for an Activity or support Fragment and reports the outcome
 * as a PermissionEvent posted on the event bus, not through a callback. Callers chain with(),
 * permissions() and requestCode(), then call request(). Only permissions not yet granted are asked
 * for. If none are missing, or the device is below Android M, an accepted event is posted at once.
 * The host must forward its onRequestPermissionsResult to one of the static overloads here, which
 * post the final event under the same request code.
 */
package com.brivezo.core.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;

import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于请求相应的权限，Android6.0以后需要动态请求用户授予的权限才能操作
 */
public class PermissionGen {
    /**
     * The Activity or Fragment that asks; typed Object so both with() overloads can share one
     * constructor.
     */
    private Object object;
    private String[] permissionNames;
    private int requestCodeValue;

    private PermissionGen(Object object) {
        this.object = object;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    /**
     * Replaces any earlier set; request() checks exactly these names.
     */
    public PermissionGen permissions(String... permissions) {
        this.permissionNames = permissions;
        return PermissionGen.this;
    }

    /**
     * Stays 0 if never set; the same code comes back in the posted event so listeners can match it
     * to this request.
     */
    public PermissionGen requestCode(int requestCode) {
        this.requestCodeValue = requestCode;
        return PermissionGen.this;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void request() {
        doRequest(object, requestCodeValue, permissionNames);
    }

    /**
     * 由系统判断用户是否已经授权，然后在未授权状态下进行弹窗申请授权；
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void doRequest(Object target, int requestCode, String[] permissions) {
        if (!isMarshmallowOrLater()) {
            postResult(requestCode, true);
            return;
        }

        // Without a host activity nothing is checked and no event is posted, so listeners get no
        // answer.
        Activity activity = getActivityOf(target);
        if (null == activity) return;

        //得到未授权的权限名字
        List<String> deniedPermissions = findDeniedPermissions(activity, permissions);

        try {
            // Activity and Fragment hosts use different request calls so the system result returns
            // to the component that asked.
            if (deniedPermissions.size() > 0) {
                if (target instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) target, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                } else if (target instanceof android.support.v4.app.Fragment) {
                    ((android.support.v4.app.Fragment) target).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                } else {
                    postResult(requestCode, false);
                }
            } else {// 全部权限都已获取
                postResult(requestCode, true);
            }
        } catch (Exception e) {
            // Failures while requesting are only printed; no event is posted for them.
            e.printStackTrace();
        }
    }

    private static void postResult(int requestCode, boolean accepted) {
        Events.PermissionEvent event = new Events.PermissionEvent(requestCode, accepted);
        EventBusManager.postStickyEvent(event);
    }

    /**
     * @param requestCode  权限相关请求码
     * @param permissions  权限名
     * @param grantResults 授权回调
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handleResult(requestCode, permissions, grantResults);
    }

    /**
     * Accepted only when every grant result is PERMISSION_GRANTED. An empty grantResults array
     * counts as not accepted.
     */
    private static void handleResult(int requestCode, String[] permissions, int[] grantResults){
        List<String> deniedPermissions = new ArrayList<>();
        // Collects each permission whose result is not granted; e.g. results [GRANTED, DENIED] for
        // permissions [A, B] leave only B, so accepted is false.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        boolean accepted = grantResults.length > 0 && deniedPermissions.size() <= 0;
        postResult(requestCode, accepted);
    }


    /**
     * Unlike the overload above, this ignores grantResults and re-checks the current permission
     * state through the fragment's activity.
     */
    public static void onRequestPermissionsResult(@NonNull Fragment fragment, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        postFragmentResult(fragment, requestCode, permissions, grantResults);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void postFragmentResult(@NonNull Fragment fragment, int requestCode, String[] permissions,
                                           int[] grantResults) {
        Activity activity = fragment.getActivity();

        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, no event is posted.
        if (null == packageInfo) {
            return;
        }
        boolean ok = true;
        // The app's target SDK picks the check: from M on, Activity.checkSelfPermission; below it,
        // PermissionChecker.
        int target = packageInfo.applicationInfo.targetSdkVersion;
        // Stops at the first permission not granted; with an empty permissions array ok stays true
        // and an accepted event is posted.
        for (String perm : permissions) {
            if (target >= Build.VERSION_CODES.M) {
                ok = activity.checkSelfPermission(perm)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                ok = PermissionChecker.checkSelfPermission(activity, perm)
                        == PackageManager.PERMISSION_GRANTED;
            }
            if (!ok) {
                break;
            }
        }

        postResult(requestCode, ok);
    }

    private static Activity getActivityOf(Object target) {
        // Fragment is tested first; getActivity() returns null for a detached fragment, which
        // makes doRequest return without a result.
        if (target instanceof android.support.v4.app.Fragment)
            return ((android.support.v4.app.Fragment) target).getActivity();

        if (target instanceof Activity)
            return (Activity) target;

        return null;
    }

    /**
     * Return true if the build version is Android M or later
     */
    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 遍历权限，得到未授权的权限名字
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static List<String> findDeniedPermissions(@NonNull Activity activity, String... permissions) {
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permissions) {//遍历权限
            // checkSelfPermission is an API 23 method, reached only after doRequest's SDK check.
            if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {//判断是否权限已经授予；未授予就加到未被批准的权限列表；
                denyPermissions.add(value);
            }
        }
        return denyPermissions;
    }
}
