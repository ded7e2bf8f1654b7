package com.brivezo.permission;

import android.content.pm.PackageManager;

/**
 * desc : 权限验证工具类
 *
 */
public class ValidateUtil {

    /** Check whether all permission were granted. */
    public static boolean verifyGrants(int... grants) {
        // With no arguments the loop never runs and the call reports everything granted.
        for (int result : grants) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

}
