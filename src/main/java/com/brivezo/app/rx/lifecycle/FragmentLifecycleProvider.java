package com.brivezo.app.rx.lifecycle;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import rx.Observable;

/**
 * Source of a Fragment's lifecycle events. bindToLifecycle ends a sequence at the teardown event
 * paired with the current one, e.g. CREATE_VIEW pairs with DESTROY_VIEW and STOP with
 * DESTROY_VIEW. DETACH has no pair and is unsupported.
 */
public interface FragmentLifecycleProvider {
  /** FragmentEvent的事件的序列的生命周期 */
  @NonNull
  @CheckResult
  Observable<FragmentEvent> lifecycle();

  /**
   * 判定Fragment生命周期中的创建于销毁事件，然后将之和结果绑定.
   *    事件的绑定对应关系:
   *           ATTACH -- DETACH
   *           CREATE -- DESTROY
   *           CREATE_VIEW -- DESTROY_VIEW
   *           START -- STOP
   *           RESUME -- PAUSE
   *           PAUSE -- STOP
   *           STOP -- DESTROY_VIEW
   *           DESTROY_VIEW -- DESTROY
   *           DESTROY -- DETACH
   *           DETACH -- 不予支持
   *
   * @param event 需要绑定的事件，FragmentEvent.PAUSE对于onPause()，包括之前的生命周期
   */
  @NonNull
  @CheckResult
  <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull FragmentEvent event);

  /**
   * 判定Fragment生命周期中的创建于销毁事件，然后将之和结果绑定.
   *    事件的绑定对应关系:
   *           ATTACH -- DETACH
   *           CREATE -- DESTROY
   *           CREATE_VIEW -- DESTROY_VIEW
   *           START -- STOP
   *           RESUME -- PAUSE
   *           PAUSE -- STOP
   *           STOP -- DESTROY_VIEW
   *           DESTROY_VIEW -- DESTROY
   *           DESTROY -- DETACH
   *           DETACH -- 不予支持
   */
  @NonNull
  @CheckResult
  <T> Observable.Transformer<T, T> bindToLifecycle();
}
