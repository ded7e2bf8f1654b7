/*
 * Publishes each lifecycle callback as an ActivityEvent on one BehaviorSubject. lifecycle exposes
 * the subject as a plain Observable, and both bind methods hand it to RxLifecycle. CREATE, START
 * and RESUME are emitted after the super call, while PAUSE, STOP and DESTROY are emitted before
 * it, so bound sequences end while the activity is still in the state they started in.
 */
package com.brivezo.app.rx;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.brivezo.app.rx.lifecycle.ActivityEvent;
import com.brivezo.app.rx.lifecycle.ActivityLifecycleProvider;
import com.brivezo.app.rx.lifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * 发出自身生命周期事件的 AppCompatActivity，序列可以通过 bindToLifecycle / bindUntilEvent 随生命周期结束
 */
public class RxAppCompatActivity extends AppCompatActivity implements ActivityLifecycleProvider {

    /**
     * BehaviorSubject replays the latest event to each new subscriber, so a transformer applied
     * after onResume still sees RESUME.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    @NonNull
    @CheckResult
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> Observable.Transformer<T, T> bindToLifecycle() {
        return RxLifecycle.bindActivity(lifecycleSubject);
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
