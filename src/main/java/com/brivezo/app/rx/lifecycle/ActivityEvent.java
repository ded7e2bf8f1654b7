/*
 * Names the six Android Activity lifecycle callbacks, in their running order.
 */
package com.brivezo.app.rx.lifecycle;

/**
 * 安卓Activity的生命周期事件.
 */
public enum ActivityEvent {
  CREATE,
  START,
  RESUME,
  PAUSE,
  STOP,
  DESTROY
}
