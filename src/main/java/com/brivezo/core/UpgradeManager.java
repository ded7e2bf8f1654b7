/*
 * Checks the server for a newer app version and offers it in a dialog that can download and
 * install the package. checkUpdate runs the silent check once per process through the static flag.
 * queryNewVersion is the manual check: it also reports "no upgrade" or the error, dismisses the
 * shared progress indicator and notifies its listener. Both compare the server version string with
 * the installed version name segment by segment. showUpdateDialog treats forced updates
 * differently: the dialog cannot be dismissed, and either button ends in AppManager.exit.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.model.app.AppVersion;
import com.brivezo.net.Callback;
import com.brivezo.net.download.Downloader;
import com.brivezo.net.download.DownloaderManager;
import com.brivezo.net.query.AppQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

public final class UpgradeManager {

    private Activity activity;
    /** 是否请求过版本检测，只在启动时请求一次 */
    public static boolean hadQueryVersion;

    private UpgradeManager(Activity activity) {
        this.activity = activity;
    }

    public static UpgradeManager newInstance(Activity activity) {
        return new UpgradeManager(activity);
    }

    public void checkUpdate() {
        if (hadQueryVersion) {
            return;
        }

        // The flag is set before the request, so a failed or ignored check is not retried until
        // the flag is reset or the process restarts.
        hadQueryVersion = true;
        queryAndPromptUpdate();
    }

    private void downloadAndInstall(String downloadUrl) {
        Downloader downloader = new Downloader();
        downloader.downloadUrl = downloadUrl;
        downloader.installDirectly = true;
        DownloaderManager.download(activity, downloader);
    }

    public void queryNewVersion(final IOnQueryUpgradeListener listener) {
        AppQuery.queryVersion(activity, new Callback<AppVersion>() {
            @Override
            public void onSuccess(AppVersion version, HttpResponse response) {
                // A null version still notifies the listener and dismisses progress, but shows
                // neither a dialog nor a toast.
                if(version != null) {
                    boolean newerVersion = isNewerVersion(version);
                    // The dialog and toast are skipped once the activity is finishing, but the
                    // listener call and progress dismissal below still run.
                    if(!activity.isFinishing()) {
                        if(newerVersion) {
                            showUpdateDialog(version);
                        } else {
                            ToastUtil.showShort(activity, R.string.msg_no_upgrade_version);
                        }
                    }
                }

                if(listener != null) {
                    listener.onQueryCompleted();
                }

                Progress.dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, String error, HttpResponse response) {
                // The failure path mirrors success: progress is dismissed and the listener
                // notified, then the error text is toasted only while the activity is alive.
                Progress.dismissProgress();
                if(listener != null) {
                    listener.onQueryCompleted();
                }

                if (!activity.isFinishing()) {
                    ToastUtil.showShort(activity, error);
                }
            }
        });
    }

    private void queryAndPromptUpdate() {
        AppQuery.queryVersion(activity, new Callback<AppVersion>() {
            @Override
            public void onSuccess(AppVersion version, HttpResponse response) {
                // Only success is handled; nothing is shown when the version is not newer or the
                // activity is finishing.
                if(version != null && isNewerVersion(version) && !activity.isFinishing()) {
                    showUpdateDialog(version);
                }
            }
        });
    }

    private boolean isNewerVersion(AppVersion version) {
        String newVersion = version.getVersion();
        String currentVersion = Configurators.getAppVersionName(activity);
        // Only a strictly greater version counts, so "2.0" against an installed "2" is not newer.
        return compareVersion(newVersion, currentVersion) > 0;
    }

    /**
     * Returns 1, -1 or 0 by comparing numeric segments left to right. Missing segments count as 0
     * and a null string as all zeros. For example, "1.10.0" against "1.9" compares 1 = 1, then 10
     * > 9, and returns 1.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? parseSegment(pa[i]) : 0;
            long vb = i < pb.length ? parseSegment(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Reads only the leading digits of a segment, so "3beta" gives 3, and "rc1" or "" gives 0.
     */
    private static long parseSegment(String s) {
        long v = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
            v = v * 10 + (s.charAt(i) - '0');
        }
        return v;
    }

    /** 显示更新对话框 */
    private void showUpdateDialog(AppVersion version) {
        boolean isForced = version.isForceUpdate();
        final String downloadLink = version.getDownloadLink();
        String message = version.getUpdateMessage();

        try {
            // A forced update makes the dialog non-cancelable, and both buttons lead out of the
            // app.
            if (isForced) {
                if(TextUtils.isEmpty(message)) {
                    message = TextUtil.getString(activity, R.string.msg_upgrade_forced);
                }

                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 下载升级文件并安装
                        // 如果是强制安装，当后台开始下载的时候弹框提示APP即将退出
                        downloadAndInstall(downloadLink);
                        // The exit prompt appears as soon as the download is handed to
                        // DownloaderManager; confirming it exits the app.
                        showExitDialog();
                    }
                };
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.exit(activity);
                    }
                };

                MovieDialog.showDialog(activity, message, R.string.action_upgrade_confirm,
                        confirmListener, R.string.action_upgrade_cancel, cancelListener).setCancelable(false);

            } else {
                if(TextUtils.isEmpty(message)) {
                    message = TextUtil.getString(activity, R.string.msg_upgrade_normal);
                }

                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        downloadAndInstall(downloadLink);
                    }
                };

                // The cancel button gets no listener here.
                MovieDialog.showDialog(activity, message, R.string.action_upgrade_confirm,
                        confirmListener, R.string.action_upgrade_cancel, null);
            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /** 显示将要退出APP对话框 */
    private void showExitDialog() {
        MovieDialog.showDialog(activity, R.string.msg_will_upgrade_app, R.string.action_commit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.exit(activity);
            }
        }, 0, null).setCancelable(false);
    }

    /**
     * Passed to queryNewVersion and called once per query, on both success and failure.
     */
    public interface IOnQueryUpgradeListener {
        void onQueryCompleted();
    }
}
