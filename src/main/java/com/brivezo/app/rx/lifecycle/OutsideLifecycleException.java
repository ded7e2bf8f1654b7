/*
 * Marks binding after a component's final lifecycle event; RxLifecycle ends such sequences at
 * once.
 */
package com.brivezo.app.rx.lifecycle;

import android.support.annotation.Nullable;

public class OutsideLifecycleException extends IllegalStateException {
  public OutsideLifecycleException(@Nullable String detailMessage) {
    super(detailMessage);
  }
}
