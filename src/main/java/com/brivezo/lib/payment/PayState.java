/*
 * Integer payment states from -1 (none) to 2 (cancel), with an IntDef so lint can limit annotated
 * int values to these four.
 */
package com.brivezo.lib.payment;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支付状态
 */
public interface  PayState {
    int None = -1;
    int Success = 0;
    int Failure = 1;
    int Cancel = 2;

    @IntDef({None, Success, Failure, Cancel})
    @Retention(RetentionPolicy.SOURCE)
    public @interface States{}
}
