/*
 * Variant of ResponseProcessor for callback-style requests. Instead of using a ResponseType, it
 * reads the target type from the generic superclass of the callback's class. Each parsed value is
 * emitted wrapped with its HttpResponse in a ResponseWrapper. Interception and failures follow the
 * same branches as the base dispatch.
 */
package com.brivezo.net.rx;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brivezo.net.Callback;
import com.brivezo.net.exception.HttpException;
import com.brivezo.net.exception.ResponseException;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.IResponseInterceptor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Subscriber;

/**
 * 将响应结果包装为 {@link ResponseWrapper} 分发, 解析类型取自 {@link Callback} 的泛型参数
 *
 * @see Callback
 */
public class ResponseWrapperProcessor<T> extends ResponseProcessor<T> {
    private Callback<T> callback;

    public ResponseWrapperProcessor(@NonNull Context context,
                                    Callback<T> callback,
                                    IResponseInterceptor... interceptors) {
        // No ResponseType is passed here; the overrides below take the type from the callback
        // instead.
        super(context, null, interceptors);
        this.callback = callback;
    }

    void dispatchWrapperResult(@NonNull Subscriber<? super ResponseWrapper<T>> subscriber,
                               @NonNull HttpResponse response,
                               String dataKey) {

        if (response.isSuccess()) {
            if (!interceptSucceedResult(response)) {
                try {
                    T data = handleSuccessResult(response, dataKey);
                    if(data != null){
                        subscriber.onNext(new ResponseWrapper<T>(data, response));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    subscriber.onError(new ResponseException(mContext, response));
                }
            } else {
                subscriber.onCompleted();
            }
        } else {
            if (!interceptFailedResult(response)) {
                subscriber.onError(new HttpException(response));
            } else {
                subscriber.onCompleted();
            }
        }
    }


    @Override
    protected T handleSuccessResult(@NonNull HttpResponse response, String dataKey) throws Exception {
        T data = null;
        // A null callback or a Void type leaves data null, so dispatchWrapperResult emits no
        // value.
        if (callback != null) {
            Type type = getActualType();
            if(type != Void.class) {
                data = parseResultData(response, dataKey, type);
            }
        }
        return data;
    }

    @Override
    protected Type getActualType() {
        // The callback's class must directly extend a parameterized type, as an anonymous subclass
        // such as new Callback<User>(){} does, which yields User. Otherwise the cast throws, and
        // dispatchWrapperResult reports that as a ResponseException.
        return ((ParameterizedType)callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
