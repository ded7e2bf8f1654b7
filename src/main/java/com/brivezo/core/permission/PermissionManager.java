/*
 * Reports whether one permission is currently granted to the given context, using the support
 * library check that works on every API level.
 */
package com.brivezo.core.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限管理
 */

public final class PermissionManager {

    public static boolean hasPermission(Context context, String permission){
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(context, permission);
        return PackageManager.PERMISSION_GRANTED == checkCallPhonePermission;
    }


}
