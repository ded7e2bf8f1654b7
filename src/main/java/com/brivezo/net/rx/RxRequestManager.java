/*
 * Singleton entry point that builds Rx pipelines around RxHttpRequest.execute. Each get or post
 * variant stores its method code on the request. It then either returns a cold Observable that
 * parses through ResponseProcessor, or subscribes at once and forwards results to a Callback
 * through ResponseWrapperProcessor. Every pipeline runs the blocking request on the IO scheduler
 * or on the main thread, as the boolean flag chooses, and delivers results on the Android main
 * thread. The class also owns the shared OkHttpClient used for the default configuration.
 */
package com.brivezo.net.rx;

import com.brivezo.net.Callback;
import com.brivezo.net.exception.HttpException;
import com.brivezo.net.request.OkHttpClientCreator;
import com.brivezo.net.request.RequestConfiguration;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.IResponseInterceptor;
import com.brivezo.net.response.ResponseFactory;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>
 *     网络请求管理类
 * </p>
 */
public class RxRequestManager {
    /**
     * Shared client for the default configuration. It is volatile so that the double-checked
     * creation in createOkHttpClient publishes it correctly across threads.
     */
    private volatile OkHttpClient okHttpClient;

    /**
     * Builds the default client as soon as the singleton is created.
     */
    private RxRequestManager(){
        okHttpClient = OkHttpClientCreator.createDefaultOkHttpClient();
    }

    public static RxRequestManager getInstance(){
        return SingletonHandler.instance;
    }

    /**
     * Holder idiom: the JVM initialises this class, and with it the instance, on the first
     * getInstance call. Class-initialisation locking makes sure only one instance is built.
     */
    static class SingletonHandler {
        private static RxRequestManager instance
                = new RxRequestManager();

        private SingletonHandler() {}
    }

    /**
     * 创建OkHttpClient
     *
     * @return OkHttpClient实例
     */
    public OkHttpClient createOkHttpClient(RequestConfiguration configuration) {
        // Double-checked locking on the class object means only one default client is built when
        // several threads see the field as null.
        if (okHttpClient == null) {
            synchronized (RxRequestManager.class) {
                if (okHttpClient == null) {
                    okHttpClient = OkHttpClientCreator.createDefaultOkHttpClient();
                }
            }
        }

        // The configuration is compared by reference. Only null or the DEFAULT_REQUEST_CONFIG
        // instance gets the shared client; any other object, even one with identical settings,
        // gets a new client on every call.
        return configuration == null || configuration == RequestConfiguration.DEFAULT_REQUEST_CONFIG
                ? okHttpClient
                : OkHttpClientCreator.createOkHttpClient(configuration);
    }

    /**
     * 执行 GET 异步请求
     *
     * @param request RxHttpRequest对象
     * @param <T>     响应返回实例
     * @return 异步请求返回对象
     */
    public <T> Observable<T> get(RxHttpRequest request, String dataKey, ResponseType<T> responseType, IResponseInterceptor... interceptors) {

        // Defaults the flag to true, which runs the request on the IO scheduler.
        return get(request, dataKey, true, responseType, interceptors);
    }

    /**
     * 执行 GET异步请求.
     *
     * @param request          RxHttpRequest对象
     * @param <T>              响应返回实例
     * @param observOnUIThread true-在IO线程执行请求,false-在主线程执行请求; 结果均在主线程回调
     * @return 异步请求返回对象
     */
    public <T> Observable<T> get(RxHttpRequest request, String dataKey, boolean observOnUIThread, ResponseType<T> responseType, IResponseInterceptor... interceptors) {
        // 1: GET
        request.setHttpMethod(1);

        // The method is stored on the request object, so a request that is reused carries
        // whichever method was set last.
        return observeResponse(request, dataKey, observOnUIThread, responseType, interceptors);
    }

    /**
     * 获取结果Observable
     *
     * @param request      RxHttpRequest
     * @param dataKey      返回data下子项的key
     * @param responseType ResponseType 响应结果类型
     * @param interceptors 结果拦截器
     * @param <T>          响应结果类型
     * @return Observable<T> 异步请求结果
     */
    private <T> Observable<T> observeResponse(final RxHttpRequest request, final String dataKey,
                                              boolean observOnUIThread,
                                              final ResponseType<T> responseType,
                                              final IResponseInterceptor... interceptors) {
        //请求
        Observable<T> observable = Observable.create(new Observable.OnSubscribe<T>() {
            // This runs once per subscription: each subscriber triggers its own blocking execute
            // call and a fresh ResponseProcessor, so subscribing twice sends the request twice.
            @Override
            public void call(Subscriber<? super T> subscriber) {
                //执行请求
                HttpResponse response = request.execute();

                //处理结果
                new ResponseProcessor<T>(request.getContext(), responseType, interceptors).dispatchResult(subscriber, response, dataKey);
            }
        });

        //线程设置
        if (observOnUIThread) {
            // true moves the blocking execute onto the IO scheduler. false runs it on the main
            // thread, which stays blocked until the response arrives.
            observable = observable.subscribeOn(Schedulers.io());
        } else {
            observable = observable.subscribeOn(AndroidSchedulers.mainThread());
        }

        // Events are observed on the main thread regardless of which thread performed the request.
        return observable.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 执行 GET 异步请求.
     *
     * @param request    RxHttpRequest对象
     * @param callback   请求回调接口对象
     * @param interceptors 拦截器对象
     * @param <T>        请求回调泛型接口
     */
    public <T> void get(RxHttpRequest request, String dataKey, Callback<T> callback, IResponseInterceptor... interceptors) {
        get(request, dataKey, true, callback, interceptors);
    }

    /**
     * 执行 GET 异步请求.
     *
     * @param request           RxHttpRequest请求对象
     * @param observOnMainThread true-在IO线程执行请求,false-在主线程执行请求; 结果均在主线程回调
     * @param callback          请求回调接口对象
     * @param interceptors      拦截器对象
     * @param <T>               请求回调泛型接口
     */
    public <T> void get(RxHttpRequest request, String dataKey, boolean observOnMainThread, Callback<T> callback, IResponseInterceptor... interceptors) {
        // 1: GET
        request.setHttpMethod(1);

        // Nothing is returned here; the request starts right away because observeCallback
        // subscribes itself.
        observeCallback(request, dataKey, observOnMainThread, callback, interceptors);
    }

    /**
     * 获取回调结果
     *
     * @param request       请求对象
     * @param callback      回调对象
     * @param interceptors  响应拦截器
     * @param <T>           请求类型
     */
    private <T> void observeCallback(final RxHttpRequest request, final String dataKey,
                                     boolean observOnMainThread,
                                     final Callback<T> callback,
                                     final IResponseInterceptor... interceptors) {
        //请求
        Observable<ResponseWrapper<T>> observable = Observable.create(new Observable.OnSubscribe<ResponseWrapper<T>>() {
            // Same per-subscription work as observeResponse, but each value is wrapped so onNext
            // can give the callback both the data and the response.
            @Override
            public void call(Subscriber<? super ResponseWrapper<T>> subscriber) {
                //执行请求
                HttpResponse response = request.execute();

                //处理结果
                new ResponseWrapperProcessor<T>(request.getContext(), callback, interceptors).dispatchWrapperResult(subscriber, response, dataKey);
            }
        });

        //线程设置
        if (observOnMainThread){
            observable = observable.subscribeOn(Schedulers.io());
        }else{
            observable = observable.subscribeOn(AndroidSchedulers.mainThread());
        }
        // Subscribing here starts the request at once, unlike the Observable variants, which wait
        // for the caller to subscribe.
        observable.observeOn(AndroidSchedulers.mainThread()) //回调在主线程
                .subscribe(new Subscriber<ResponseWrapper<T>>() {
                    // Intercepted responses end here without any callback call, because
                    // dispatchWrapperResult completes without emitting a value.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An HttpException carries the non-successful HttpResponse from dispatch.
                        // Other errors, such as the ResponseException raised when parsing fails,
                        // are reported with a freshly made default error result for the request's
                        // action.
                        if (callback != null) {
                            HttpResponse result;
                            if (e instanceof HttpException) {
                                result = ((HttpException) e).mResponse;
                            } else {
                                result = ResponseFactory.makeDefaultErrorResult(request.getContext(), request.getAction());
                            }
                            callback.onFailure(result.status, result.message, result);
                        }
                    }

                    @Override
                    public void onNext(ResponseWrapper<T> result) {
                        // A null callback is allowed; results are then dropped.
                        if (callback != null) {
                            callback.onSuccess(result.data, result.response);
                        }
                    }
                });
    }

    /**
     * 执行POST异步请求
     *
     * @param request      RxHttpRequest对象
     * @param dataKey      返回结果的key值
     * @param responseType ResponseType 响应结果类型
     * @param <T>          响应结果类型的泛型
     * @return 异步请求返回对象
     */
    public <T> Observable<T> post(RxHttpRequest request, String dataKey, ResponseType<T> responseType, IResponseInterceptor... interceptors) {

        // Defaults the flag to true, which runs the request on the IO scheduler.
        return post(request, dataKey, true, responseType, interceptors);
    }

    /**
     * 执行POST异步请求<br>
     * 参考：{@link #get}
     *
     * @param request        RxHttpRequest请求结果对象
     * @param needObservable true-在IO线程执行请求,false-在主线程执行请求
     * @return 异步请求返回对象
     */
    public <T> Observable<T> post(RxHttpRequest request, String dataKey, boolean needObservable, ResponseType<T> responseType, IResponseInterceptor... interceptors) {
        // 2: POST
        request.setHttpMethod(2);

        // postObservable builds the same pipeline as observeResponse; only the method code set
        // above differs.
        return postObservable(request, dataKey, needObservable, responseType, interceptors);
    }

    /**
     * 返回请求结果
     *
     * @param request      RxHttpRequest请求对象
     * @param dataKey      返回data下子项的key
     * @param responseType ResponseType 响应结果类型
     * @param interceptors 结果拦截器
     * @param <T>          响应结果类型
     * @return 异步请求结果
     */
    private <T> Observable<T> postObservable(final RxHttpRequest request, final String dataKey,
                                             boolean observOnUIThread,
                                             final ResponseType<T> responseType,
                                             final IResponseInterceptor... interceptors) {
        //请求
        Observable<T> observable = Observable.create(new Observable.OnSubscribe<T>() {
            // This runs once per subscription, as in the GET pipeline, so every subscriber sends
            // its own request.
            @Override
            public void call(Subscriber<? super T> subscriber) {
                //执行请求
                HttpResponse response = request.execute();

                //处理结果
                new ResponseProcessor<T>(request.getContext(), responseType, interceptors).dispatchResult(subscriber, response, dataKey);
            }
        });

        //线程设置
        if (observOnUIThread) {
            // Same thread choice as the GET variants: true runs execute on the IO scheduler, false
            // on the main thread.
            observable = observable.subscribeOn(Schedulers.io());
        } else {
            observable = observable.subscribeOn(AndroidSchedulers.mainThread());
        }

        return observable.observeOn(AndroidSchedulers.mainThread()); //回调在主线程
    }

    /**
     * 执行 POST 异步请求.
     *
     * @param request    RxHttpRequest对象
     * @param callback   请求回调接口对象
     * @param interceptors 拦截器对象
     * @param <T>        请求回调泛型接口
     */
    public <T> void post(RxHttpRequest request, String dataKey, Callback<T> callback, IResponseInterceptor... interceptors) {
        post(request, dataKey, true, callback, interceptors);
    }

    /**
     * 执行 POST 异步请求.
     *
     * @param request           RxHttpRequest请求对象
     * @param observOnMainThread true-在IO线程执行请求,false-在主线程执行请求; 结果均在主线程回调
     * @param callback          请求回调接口对象
     * @param interceptors      拦截器
     * @param <T>               请求回调泛型接口
     */
    public <T> void post(RxHttpRequest request, String dataKey, boolean observOnMainThread, Callback<T> callback, IResponseInterceptor... interceptors) {
        // 2: POST
        request.setHttpMethod(2);

        // postCallback subscribes immediately, so the request is sent as soon as this method is
        // called.
        postCallback(request, dataKey, observOnMainThread, callback, interceptors);
    }

    /**
     * 返回请求结果
     *
     * @param request    RxHttpRequest请求对象
     * @param dataKey    返回data下子项的key
     * @param callback   请求回调接口对象
     * @param interceptors   结果拦截器
     * @param <T>        响应结果类型
     */
    private <T> void postCallback(final RxHttpRequest request, final String dataKey,
                                  boolean observOnUIThread,
                                  final Callback<T> callback,
                                  final IResponseInterceptor... interceptors) {
        //请求
        Observable<ResponseWrapper<T>> observable = Observable.create(new Observable.OnSubscribe<ResponseWrapper<T>>() {
            @Override
            public void call(Subscriber<? super ResponseWrapper<T>> subscriber) {
                //执行请求
                HttpResponse response = request.execute();

                //处理结果
                new ResponseWrapperProcessor<T>(request.getContext(), callback, interceptors).dispatchWrapperResult(subscriber, response, dataKey);
            }
        });

        //线程设置
        if (observOnUIThread) {
            observable = observable.subscribeOn(Schedulers.io());
        } else {
            observable = observable.subscribeOn(AndroidSchedulers.mainThread());
        }
        // Results are delivered on the main thread, and the callback handling mirrors
        // observeCallback.
        observable.observeOn(AndroidSchedulers.mainThread()) //回调在主线程
                .subscribe(new Subscriber<ResponseWrapper<T>>() {
                    @Override
                    public void onError(Throwable e) {
                        // An HttpException supplies the non-successful response; any other error
                        // is reported through a default error result built from the request's
                        // context and action.
                        if(callback != null){
                            HttpResponse result;
                            if(e instanceof HttpException){
                                result = ((HttpException) e).mResponse;
                            }else{
                                result = ResponseFactory.makeDefaultErrorResult(request.getContext(), request.getAction());
                            }
                            callback.onFailure(result.status, result.message, result);
                        }
                    }

                    @Override
                    public void onNext(ResponseWrapper<T> result) {
                        if(callback != null){
                            callback.onSuccess(result.data, result.response);
                        }
                    }

                    // Intercepted responses finish here without reaching the callback.
                    @Override
                    public void onCompleted() {

                    }
                });
    }

}
