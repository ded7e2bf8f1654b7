/*
 * Builds Observable.Transformer instances that stop a source sequence, through takeUntil, when a
 * lifecycle Observable reaches a chosen point. bindUntilEvent stops on the first emission equal to
 * a given event, and bind(lifecycle) stops on any emission. bind(lifecycle, correspondingEvents)
 * maps the first lifecycle event to its closing partner through activityCorrespondingEvents or
 * fragmentCorrespondingEvents, then stops when that partner arrives. When the first event has no
 * partner, the resulting OutsideLifecycleException becomes an immediate stop, and any other error
 * is rethrown.
 */
package com.brivezo.app.rx.lifecycle;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.brivezo.app.rx.lifecycle.internal.Preconditions;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.functions.Func2;

public class RxLifecycle {
  /**
   * Throwing here means even reflective construction cannot produce an instance.
   */
  private RxLifecycle() {
    throw new AssertionError("No instances");
  }

  /**
   * 取得 {@link Observable} 来监听生命周期, 判定界限, 最后和绑定上目标序列生成结果.
   *
   * @param lifecycle fragment的生命周期
   * @param event 序列生成将要结束事件
   */
  @Deprecated
  @CheckResult @NonNull
  public static <T> Observable.Transformer<T, T> bindUntilFragmentEvent(@NonNull Observable<FragmentEvent> lifecycle,
      @NonNull FragmentEvent event) {
    // Kept for callers of the older name; behaves exactly like bindUntilEvent.
    return bindUntilEvent(lifecycle, event);
  }

  /**
   * 取得 {@link Observable} 来监听生命周期, 判定界限，最后和绑定上目标序列生成结果.
   *
   * @param lifecycle activity的生命周期
   * @param event 序列生成将要结束事件
   */
  @Deprecated
  @CheckResult @NonNull
  public static <T> Observable.Transformer<T, T> bindUntilActivityEvent(@NonNull Observable<ActivityEvent> lifecycle,
      @NonNull ActivityEvent event) {
    return bindUntilEvent(lifecycle, event);
  }

  /**
   * 和控件所绑定的生命周期事件绑定
   *
   * @param lifecycle 生命周期(自己提供的)
   * @param event 序列生成将要结束的事件
   */
  @CheckResult @NonNull
  public static <T, R> Observable.Transformer<T, T> bindUntilEvent(@NonNull final Observable<R> lifecycle, @NonNull final R event) {
    // Both arguments are checked when the transformer is built, not when it is applied, so a null
    // fails at the call site with this message.
    Preconditions.checkNotNull(lifecycle, "lifecycle == null");
    Preconditions.checkNotNull(event, "event == null");

    return new Observable.Transformer<T, T>() {
      @Override public Observable<T> call(Observable<T> source) {
        // takeFirst emits the first lifecycle event equal to event, and takeUntil then completes
        // source. For example, with event PAUSE, the lifecycle stream RESUME, PAUSE stops source
        // at PAUSE.
        return source.takeUntil(lifecycle.takeFirst(new Func1<R, Boolean>() {
          @Override public Boolean call(R lifecycleEvent) {
            return lifecycleEvent.equals(event);
          }
        }));
      }
    };
  }

  /**
   *
   * @param lifecycle activity的生命周期事件.
   *
   * @see #bindUntilEvent(Observable, Object)
   */
  @CheckResult @NonNull
  public static <T> Observable.Transformer<T, T> bindActivity(@NonNull Observable<ActivityEvent> lifecycle) {
    // Uses the Activity pairing table: a first event of START ends the sequence at STOP.
    return bind(lifecycle, activityCorrespondingEvents);
  }

  /**
   *
   * @param lifecycle fragment的生命周期事件.
   *
   * @see #bindUntilEvent(Observable, Object)
   */
  @CheckResult @NonNull
  public static <T> Observable.Transformer<T, T> bindFragment(@NonNull Observable<FragmentEvent> lifecycle) {
    // Uses the Fragment pairing table: a first event of CREATE_VIEW ends the sequence at
    // DESTROY_VIEW.
    return bind(lifecycle, fragmentCorrespondingEvents);
  }

  /**
   * 和控件所绑定的生命周期事件绑定.
   *
   * @param lifecycle event的生命周期事件
   *
   * @see #bindUntilEvent(Observable, Object)
   */
  @Deprecated
  @CheckResult @NonNull
  public static <T, E> Observable.Transformer<T, T> bindView(@NonNull Observable<? extends E> lifecycle) {
    // Delegates to the one-argument bind, so the first lifecycle event of any kind ends the
    // sequence.
    return bind(lifecycle);
  }

  /**
   * 将生命周期事件绑定到响应事件中, 生命周期发射任意事件时结束.
   *
   * @param lifecycle 生命周期事件
   *
   * @see #bindUntilEvent(Observable, Object)
   */
  @CheckResult @NonNull
  public static <T, R> Observable.Transformer<T, T> bind(@NonNull final Observable<R> lifecycle) {
    Preconditions.checkNotNull(lifecycle, "lifecycle == null");
    return new Observable.Transformer<T, T>() {
      @Override public Observable<T> call(Observable<T> source) {
        // Any emission from lifecycle, whatever its value, completes source.
        return source.takeUntil(lifecycle);
      }
    };
  }

  /**
   * 将生命周期事件绑定到响应事件中, 在与第一个事件对应的结束事件发生时结束.
   *
   * @param lifecycle 生命周期事件
   * @param correspondingEvents 映射到等效事件
   */
  @CheckResult @NonNull
  public static <T, R> Observable.Transformer<T, T> bind(@NonNull final Observable<R> lifecycle, @NonNull final Func1<R, R> correspondingEvents) {
    Preconditions.checkNotNull(lifecycle, "lifecycle == null");
    Preconditions.checkNotNull(correspondingEvents, "correspondingEvents == null");
    // share() lets the take(1) and skip(1) branches below draw on one subscription to lifecycle
    // instead of two.
    final Observable<R> shared = lifecycle.share();
    return new Observable.Transformer<T, T>() {
      @Override public Observable<T> call(Observable<T> source) {
        // combineLatest pairs the closing event mapped from the first lifecycle event with each
        // later event and emits true on a match; takeFirst passes on only the first true. For
        // example, Activity events RESUME then PAUSE give closing event PAUSE, and the second
        // event matches. A first event of DESTROY throws in the mapper, onErrorReturn turns that
        // into true, and source ends at once.
        return source.takeUntil(
            Observable.combineLatest(shared.take(1).map(correspondingEvents), shared.skip(1),
                new Func2<R, R, Boolean>() {
                  @Override public Boolean call(R bindUntilEvent, R lifecycleEvent) {
                    return lifecycleEvent.equals(bindUntilEvent);
                  }
                }).onErrorReturn(outsideLifecycleErrorHandler)
                .takeFirst(booleanIdentity));
      }
    };
  }

  /**
   * 处于生命周期之外的异常处理
   */
  private static final Func1<Throwable, Boolean> outsideLifecycleErrorHandler = new Func1<Throwable, Boolean>() {
    @Override public Boolean call(Throwable throwable) {
      // Only OutsideLifecycleException is converted to true, which ends the bound sequence instead
      // of failing it.
      if (throwable instanceof OutsideLifecycleException) {
        return true;
      }

      // Exceptions.propagate throws, so any other error reaches the subscriber and the return
      // below is never reached.
      Exceptions.propagate(throwable);
      return false;
    }
  };

  /**
   * {@link Observable}终结点的 {@link Boolean} values identity function.
   * <p>
   * 取得每个事件并判断事件是否在生命周期结束后的后续步骤.
   */
  private static final Func1<Boolean, Boolean> booleanIdentity = new Func1<Boolean, Boolean>() {
    // Returns its input unchanged, so takeFirst skips each false and stops at the first true.
    @Override public Boolean call(Boolean shouldComplete) {
      return shouldComplete;
    }
  };

  /**
   * Activity 生命周期事件的终结点
   * <ul>
   *   <li>Create - Destroy
   *   <li>Start - Stop
   *   <li>Resume - Pause
   *   <li>Pause - Stop
   *   <li>Stop - Destroy
   * </ul>
   */
  private static final Func1<ActivityEvent, ActivityEvent> activityCorrespondingEvents =
      new Func1<ActivityEvent, ActivityEvent>() {
        // Maps the first Activity event seen to the event that ends the binding; DESTROY has no
        // later event, so binding there throws.
        @Override public ActivityEvent call(ActivityEvent lastEvent) {
          switch (lastEvent) {
            case CREATE:
              return ActivityEvent.DESTROY;
            case START:
              return ActivityEvent.STOP;
            case RESUME:
              return ActivityEvent.PAUSE;
            case PAUSE:
              return ActivityEvent.STOP;
            case STOP:
              return ActivityEvent.DESTROY;
            case DESTROY:
              throw new OutsideLifecycleException("Cannot bind to Activity lifecycle when outside of it.");
            default:
              throw new UnsupportedOperationException("Binding to " + lastEvent + " not yet implemented");
          }
        }
      };

  /**
   * Fragment 生命周期事件的终结点.
   * <ul>
   *   <li>Attach - Detach
   *   <li>Create - Destroy
   *   <li>CreateView - DestroyView
   *   <li>Start - Stop
   *   <li>Resume - Pause
   *   <li>Pause - Stop
   *   <li>Stop - DestroyView
   *   <li>DestroyView - Destroy
   *   <li>Destroy - Detach
   * </ul>
   */
  private static final Func1<FragmentEvent, FragmentEvent> fragmentCorrespondingEvents =
      new Func1<FragmentEvent, FragmentEvent>() {
        // Same role for Fragments: a first event of STOP ends the binding at DESTROY_VIEW, and
        // DETACH, the last event, throws.
        @Override public FragmentEvent call(FragmentEvent lastEvent) {
          switch (lastEvent) {
            case ATTACH:
              return FragmentEvent.DETACH;
            case CREATE:
              return FragmentEvent.DESTROY;
            case CREATE_VIEW:
              return FragmentEvent.DESTROY_VIEW;
            case START:
              return FragmentEvent.STOP;
            case RESUME:
              return FragmentEvent.PAUSE;
            case PAUSE:
              return FragmentEvent.STOP;
            case STOP:
              return FragmentEvent.DESTROY_VIEW;
            case DESTROY_VIEW:
              return FragmentEvent.DESTROY;
            case DESTROY:
              return FragmentEvent.DETACH;
            case DETACH:
              throw new OutsideLifecycleException("Cannot bind to Fragment lifecycle when outside of it.");
            default:
              throw new UnsupportedOperationException("Binding to " + lastEvent + " not yet implemented");
          }
        }
      };
}
