/*
 * An RxJava Subscriber with empty callbacks, so subclasses override only the ones they need.
 */
package com.brivezo.core;

import rx.Subscriber;

public class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
