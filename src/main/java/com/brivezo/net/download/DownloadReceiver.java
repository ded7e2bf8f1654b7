/*
 * Handles the system DownloadManager's completion broadcast: it looks up the finished download by
 * id and, when the row's description marks it for automatic install, passes its local file to
 * Utils.installApk. The description holds the "1" or "0" flag that DownloaderManager.download
 * writes, so both classes must keep the same encoding.
 */
package com.brivezo.net.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.brivezo.net.log.NetworkLogger;
import com.brivezo.net.util.Utils;

public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = "kkz.download.DownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
            // -1 is the fallback when the extra is absent, and the check below skips the lookup in
            // that case.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            NetworkLogger.i(TAG, "Download completed! id: " + id);
            if(id != -1) {
                installCompletedDownload(context, id);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void installCompletedDownload(Context context, long id){
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor c = dm.query(query);
        try {
            // A null cursor, or one with no row (for example when the download was removed before
            // this ran), ends the method without installing.
            if (c != null && c.moveToFirst()) {
                //自动安装标记存于downloader的description字段中
                String installDirectly = c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                //文件路径
                String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                c.close();
                //自动安装
                if ((String.valueOf(true).equalsIgnoreCase(installDirectly) || "1".equals(installDirectly)) && !TextUtils.isEmpty(uri)) {
                    // Reached only when the description is "1" or "true" in any letter case and
                    // the local path is non-empty; a null description or any other value leaves
                    // the file uninstalled.
                    Utils.installApk(context, uri);
                }
            }
        } finally {
            if(c != null) c.close();
        }
    }
}
