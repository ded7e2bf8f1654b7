/*
 * Asks the user to confirm leaving the app in a MovieDialog. On the exit button it finishes the
 * activity's task through ActivityCompat.finishAffinity; cancel has no listener and only closes
 * the dialog.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.brivezo.app.dialog.MovieDialog;

/**
 * 应用的退出
 */
public final class AppManager {

    /**
     * 确认后退出应用
     */
    public static void showExitAppDialog(@NonNull final Activity activity) {
        MovieDialog.showDialog(activity, "确定要退出应用吗？", "退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exit(activity);
            }
        }, "取消", null);
    }

    /**
     * 结束 activity 所在任务中的全部 Activity
     */
    public static void exit(@NonNull Activity activity) {
        ActivityCompat.finishAffinity(activity);
    }
}
