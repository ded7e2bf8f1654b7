package com.brivezo.app.rx.lifecycle;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import rx.Observable;

/**
 * Source of an Activity's lifecycle events. The returned transformers end a wrapped sequence at a
 * lifecycle event. DESTROY has no closing partner, so binding after it is unsupported.
 */
public interface ActivityLifecycleProvider {
  /** 生命周期事件的序列发射器 */
  @NonNull
  @CheckResult
  Observable<ActivityEvent> lifecycle();

  /**
   * 判定Activity生命周期中的创建于销毁事件，然后将之和结果绑定.
   *    事件的绑定对应关系:
   *           CREATE -- DESTROY
   *           START -- STOP
   *           RESUME -- PAUSE
   *           PAUSE -- STOP
   *           STOP -- DESTROY
   *           DESTROY --不予支持
   *
   * @param event 需要绑定的事件，ActivityEvent.PAUSE对于onPause()，包括之前的生命周期
   */
  @NonNull
  @CheckResult
  <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull ActivityEvent event);

  /**
   * 判定Activity生命周期中的创建于销毁事件，然后将之和结果绑定
   *    事件的绑定对应关系:
   *           CREATE -- DESTROY
   *           START -- STOP
   *           RESUME -- PAUSE
   *           PAUSE -- STOP
   *           STOP -- DESTROY
   *           DESTROY --不予支持
   */
  @NonNull
  @CheckResult
  <T> Observable.Transformer<T, T> bindToLifecycle();
}
