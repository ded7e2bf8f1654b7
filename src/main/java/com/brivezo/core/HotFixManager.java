/*
 * Asks the server for the current patch location and, only when it differs from the one last
 * recorded in private SharedPreferences, records the new location and hands it to PatchFixManager
 * for download. The stored path is the only state. queryPatch reads and writes it through the two
 * private helpers. Only onSuccess is handled here.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivezo.library.hotfix.PatchFixManager;
import com.brivezo.model.app.Patch;
import com.brivezo.net.Callback;
import com.brivezo.net.query.AppQuery;
import com.brivezo.net.response.HttpResponse;

/**
 * 热修复统一管理类
 */
public class HotFixManager {
    private final static String patchPrefName = "pref_patch_path";
    private final static String patchPathKey = "key_patch_path";

    /**
     * 从接口拉取补丁地址，然后对比目前的补丁地址，用来判断是否要重新下载补丁
     */
    public static void queryPatch(final Context context) {
        AppQuery.queryPatch(context, new Callback<Patch>() {
            @Override
            public void onSuccess(Patch patch, HttpResponse response) {
                // A null patch or an empty path leaves the stored path untouched and starts no
                // download.
                if (patch != null && !TextUtils.isEmpty(patch.path)) {
                    String LastPatchPath = getPatchPath(context);

                    if (!patch.path.equals(LastPatchPath)) {
                        // The path is stored before the download starts, so a later query that
                        // returns the same path never starts a second download.
                        savePatchPath(context, patch.path);
                        PatchFixManager.getInstance().downloadPatch(context, patch.path);
                    }
                }
            }
        });
    }

    private static String getPatchPath(Context context) {
        // Returns "" when nothing has been stored yet. That never equals a non-empty patch path,
        // so the first patch received is always downloaded.
        return context.getSharedPreferences(patchPrefName, Context.MODE_PRIVATE).getString(patchPathKey, "");
    }

    private static void savePatchPath(Context context, String path) {
        SharedPreferences preferences = context.getSharedPreferences(patchPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(patchPathKey, path);
        editor.apply();
    }
}
