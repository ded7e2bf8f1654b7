/*
 * Runtime-retained annotation, allowed only on types, whose single value element holds an array of
 * strings readable through reflection.
 */
package com.brivezo.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface AllowPermissions {
    String[] value();
}
