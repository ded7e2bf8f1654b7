/*
 * Holds one permission-name string as a constant for code to reference.
 */
package com.brivezo.android;

public final class Manifest {

    public static final class permission {
        public static final String android = "getui.permission.GetuiService.com.brivezo.android";
    }
}
