/*
 * Names one event tag as a string, listed in Subscribe's tags.
 */
package com.brivezo.rx.rxbus.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 事件的tag
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Tag {

    String value();
}
