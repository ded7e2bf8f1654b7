/*
 * Turns a finished HttpResponse into RxJava events for one subscriber. A successful response is
 * first offered to the interceptors, then parsed into T using the type held in ResponseType and
 * emitted with onNext. A failed response is offered to the interceptors and otherwise sent on as
 * an HttpException. An intercepted response of either kind ends the stream with onCompleted and no
 * value. Subclasses change how the target type is found by overriding handleSuccessResult and
 * getActualType.
 */
package com.brivezo.net.rx;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.log.Log;
import com.brivezo.net.exception.HttpException;
import com.brivezo.net.exception.ResponseException;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.IResponseInterceptor;
import com.brivezo.util.ParseUtil;

import java.lang.reflect.Type;

import rx.Subscriber;

public class ResponseProcessor<T> {
    private static final String TAG = "kkz.net.RxResponseProcessor";

    protected Context mContext;

    /**
     * Null, or a type of Void, means the response carries no data to parse.
     */
    private ResponseType responseType;
    protected IResponseInterceptor[] mResponseInterceptors;

    public ResponseProcessor(@NonNull Context context,
                             ResponseType<T> rt,
                             IResponseInterceptor... interceptors ){
        this.mContext = context;
        this.responseType = rt;
        this.mResponseInterceptors = interceptors;
    }

    /**
     * 分发响应结果
     *
     * @param subscriber    订阅者
     * @param response      响应对象
     * @param dataKey       返回data下子项的key
     */
    void dispatchResult(@NonNull Subscriber<? super T> subscriber,
                               @NonNull HttpResponse response,
                               String dataKey){

        if(response.isSuccess()){

            if(!interceptSucceedResult(response)) {
                // Any parse failure, such as a missing dataKey or a type mismatch, reaches the
                // subscriber as a ResponseException built from the context and the response.
                try {
                    T result = handleSuccessResult(response, dataKey);
                    if(result != null){
                        subscriber.onNext(result);
                    }
                } catch (Exception e){
                    subscriber.onError(new ResponseException(mContext, response));
                }
            }else{
                subscriber.onCompleted();
            }

        }else{

            if(!interceptFailedResult(response)){
                subscriber.onError(new HttpException(response));
            }else{
                subscriber.onCompleted();
            }

        }
    }

    /**
     * 处理成功的响应结果
     * 根据【泛型】T的实际类型解析 HttpResponse 中的数据
     *
     * @param response
     * @param dataKey 返回data下子项的key,实际返回数据位于该key下
     * @return 解析结果; 未设置响应类型或类型为Void时返回null
     * @throws Exception
     */
    protected T handleSuccessResult(@NonNull HttpResponse response,
                                    String dataKey) throws Exception {

        T data;
        // This is checked before getActualType is called, because getActualType reads responseType
        // without a null check.
        if(responseType == null || responseType.getType() == Void.class){            //无返回值
            data = null;
        }else {
            data = parseResultData(response, dataKey, getActualType());
        }
        return data;
    }

    /**
     * 解析返回结果的Data部分
     *
     * @param response      HTTP响应
     * @param dataKey       返回data下子项的key,实际返回数据位于该key下,若为空,则代表response就是实际的数据
     * @return              解析结果
     */
    protected T parseResultData(@NonNull HttpResponse response, String dataKey, Type type) {
        Object data;
        // With an empty key the whole data string is parsed as T. Otherwise data is first read as
        // an object and only the child under dataKey is parsed, so key "list" parses just the
        // value stored under "list".
        if(TextUtils.isEmpty(dataKey)) {
            data = ParseUtil.parse(response.data, type);
        }else{
            data = ParseUtil.parse(ParseUtil.parseJSONObject(response.data).get(dataKey), type);
        }

        // The raw data is dumped only when logging is enabled.
        if(Log.isEnabled()){
            Log.i(TAG, "Network response: ");
            Log.json(TAG, response.data);
            Log.i(TAG, "handled success result: %s", data);
        }

        // This is an unchecked cast, so a mismatch between the parsed object and T only shows up
        // where the caller uses the value.
        return (T) data;
    }

    /**
     * @return  JSON解析对应的实际类型
     */
    protected Type getActualType(){
        return responseType.getType();
    }

    /**
     * 拦截成功响应数据<br>
     * 拦截器决定是否拦截成功的响应
     *
     * @param response  HTTP响应对象
     *
     * @return  true: 被拦截   false: 未被拦截
     */
    protected boolean interceptSucceedResult(HttpResponse response){
        // Interceptors are asked in array order and the first one that returns true decides; later
        // ones are not consulted. A null array means nothing is intercepted.
        if (mResponseInterceptors != null) {
            for (IResponseInterceptor interceptor : mResponseInterceptors) {
                if (interceptor.onInterceptSuccess(mContext, response))
                    return true;
            }
        }
        return false;
    }

    /**
     * 拦截失败响应数据<br>
     * 拦截器决定是否拦截失败的响应
     *
     * @param response  HTTP响应对象
     *
     * @return  true: 被拦截   false: 未被拦截
     */
    protected boolean interceptFailedResult(HttpResponse response){
        // This uses the same first-true-wins rule as interceptSucceedResult, but calls
        // onInterceptFailure.
        if(mResponseInterceptors != null){
            for(IResponseInterceptor interceptor : mResponseInterceptors){
                if(interceptor.onInterceptFailure(mContext, response)){
                   return true;
                }
            }
        }
       return false;
    }

}
