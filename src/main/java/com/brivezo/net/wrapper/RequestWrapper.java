/*
 * Sends API requests through the APIServices singleton in two styles. The generic query and post
 * overloads pass a Callback straight through, defaulting forceLogin and cache to true. The older
 * overloads wrap a listener or AsyncHttpResponseHandler and funnel into send. send converts each
 * success or failure HttpResponse into an HttpResult and returns a RequestTask whose cancelled
 * state decides whether the handler gets a finish or a cancel message. The toast helpers show
 * errors for both result types, through ResponseUtils or ToastUtil.
 */
package com.brivezo.net.wrapper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brivezo.android.R;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.Callback;
import com.brivezo.net.IOnRespondListener;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.ResultStatus;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.core.APIServices;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.util.ResponseUtils;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.List;

public final class RequestWrapper {

    private static void toastNetworkDisabled(@NonNull Context context){
        ResponseUtils.toastNetworkDisabled(context);
    }

    public static void toastResultError(@NonNull Context context, HttpResponse result) {
        ResponseUtils.toastResponseMessage(context, result);
    }

    public static boolean isLoginExpired(HttpResponse result) {
        // A null result is never treated as expired.
        return result != null && result.status == ResultStatus.STATUS_LOGIN_EXPIRED;
    }

    /** 旧版本接口的结果(HttpResult): 状态-99为登录过期 */
    public static boolean isLoginExpired(HttpResult result) {
        return result != null && result.getStatus() == ResultStatus.STATUS_LOGIN_EXPIRED;
    }

    /** 提示旧版本接口结果(HttpResult)的错误信息, 没有信息时为网络错误 */
    public static void toastResultError(@NonNull Context context, HttpResult result) {
        // A null result or an empty message shows the default network error string.
        String message = result == null ? null : result.getMessage();
        ToastUtil.showShort(context, TextUtil.isEmpty(message)
                ? TextUtil.getString(context, R.string.network_unable_default) : message);
    }

    /**
     * Defaults to forceLogin true and cache true.
     */
    public static <T> void query(APIRequest request, String tag, Callback<T> callback) {
        query(request, tag, true, callback);
    }

    public static <T> void query(APIRequest request, String tag, boolean forceLogin, Callback<T> callback) {
        query(request, tag, forceLogin, true, callback);
    }

    public static <T> void query(APIRequest request, String tag, boolean forceLogin, boolean cache, Callback<T>
            callback) {
        // The flag only affects MovieRequest instances. When forceLogin is false, setForceLogin is
        // not called, so the request keeps any flag already set on it. send, by contrast, always
        // overwrites the flag.
        if (forceLogin) {
            if (request instanceof MovieRequest) {
                ((MovieRequest) request).setForceLogin(true);
            }
            // GET and POST go through separate APIServices methods, with the caller's tag and
            // cache choice passed unchanged.
            APIServices.getInstance().getJSON(request, tag, cache, callback);
        } else {
            APIServices.getInstance().getJSON(request, tag, cache, callback);
        }
    }

    public static <T> void post(APIRequest request, String tag, Callback<T> callback) {
        post(request, tag, true, callback);
    }

    public static <T> void post(APIRequest request, String tag, boolean forceLogin, Callback<T> callback) {
        post(request, tag, forceLogin, true, callback);
    }

    public static <T> void post(APIRequest request, String tag, boolean forceLogin, boolean cache, Callback<T>
            callback) {
        if (forceLogin) {
            if (request instanceof MovieRequest) {
                ((MovieRequest) request).setForceLogin(true);
            }
            APIServices.getInstance().postJSON(request, tag, cache, callback);
        } else {
            APIServices.getInstance().postJSON(request, tag, cache, callback);
        }

    }

    //---------- 旧版本接口(Request/Kota)的调用方式: 结果以HttpResult交给AsyncHttpResponseHandler ----------

    public static RequestTask<?, ?> query(Context context, APIRequest request, IRespondListener<Void> listener) {
        // Defaults to forceLogin true and sends as GET.
        return query(context, request, listener, true);
    }

    public static RequestTask<?, ?> query(Context context, APIRequest request, IRespondListener<Void> listener,
                             boolean forceLogin) {
        // The listener is wrapped in a VoidResponseWrapper, which send receives as its
        // AsyncHttpResponseHandler.
        return send(request, false, forceLogin, new VoidResponseWrapper(context, listener));
    }

    public static <T> RequestTask<?, ?> queryObject(Context context, APIRequest request, String jsonKey, Class<T> clazz,
                                       IRespondListener<T> listener) {
        return queryObject(context, request, jsonKey, clazz, listener, true);
    }

    public static <T> RequestTask<?, ?> queryObject(Context context, APIRequest request, String jsonKey, Class<T> clazz,
                                       IRespondListener<T> listener, boolean forceLogin) {
        // jsonKey and clazz go only to the wrapper. send itself never reads them.
        return send(request, false, forceLogin, new JSONObjectResponseWrapper<T>(context, jsonKey, clazz, listener));
    }

    public static <T> RequestTask<?, ?> queryArray(Context context, APIRequest request, String jsonKey, Class<T> clazz,
                                      IRespondListener<List<T>> listener) {
        return queryArray(context, request, jsonKey, clazz, listener, true);
    }

    public static <T> RequestTask<?, ?> queryArray(Context context, APIRequest request, String jsonKey, Class<T> clazz,
                                      IRespondListener<List<T>> listener, boolean forceLogin) {
        // The listener receives a List, built by JSONArrayResponseWrapper from the same jsonKey
        // and clazz arguments.
        return send(request, false, forceLogin, new JSONArrayResponseWrapper<T>(context, jsonKey, clazz, listener));
    }

    public static RequestTask<?, ?> post(Context context, APIRequest request, IRespondListener<Void> listener) {
        // The POST variants always force login and have no overload to turn it off.
        return send(request, true, true, new VoidResponseWrapper(context, listener));
    }

    public static <T> RequestTask<?, ?> postObject(Context context, APIRequest request, String jsonKey, Class<T> clazz,
                                      IRespondListener<T> listener) {
        return send(request, true, true, new JSONObjectResponseWrapper<T>(context, jsonKey, clazz, listener));
    }

    public static <T> RequestTask<?, ?> postArray(Context context, APIRequest request, String jsonKey, Class<T> clazz,
                                     IRespondListener<List<T>> listener) {
        return send(request, true, true, new JSONArrayResponseWrapper<T>(context, jsonKey, clazz, listener));
    }

    /** GET请求, 原始结果交给handler */
    public static RequestTask<?, ?> execGet(Context context, APIRequest request, AsyncHttpResponseHandler handler) {
        // The handler gets the raw HttpResult with no wrapper.
        return send(request, false, true, handler);
    }

    /** POST请求, 原始结果交给handler */
    public static RequestTask<?, ?> execPost(Context context, APIRequest request, AsyncHttpResponseHandler handler) {
        return send(request, true, true, handler);
    }

    /**
     * 经APIServices发送请求; 回复(成功或失败)转为HttpResult: status, message及原始数据.
     */
    private static RequestTask<?, ?> send(APIRequest request, boolean post, boolean forceLogin,
                             final AsyncHttpResponseHandler handler) {
        // Returned to the caller as a cancel handle. In this class it is only read through
        // isCancelled.
        final RequestTask<Void, HttpResult> task = new RequestTask<Void, HttpResult>();
        // The flag is set to the given value in both directions, so false clears an earlier forced
        // login.
        if (request instanceof MovieRequest) {
            ((MovieRequest) request).setForceLogin(forceLogin);
        }
        // Sent before dispatch, so the handler sees the start before any finish or cancel message.
        handler.sendStartMessage();
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onSuccess(Void data, HttpResponse response) {
                // The Void data is ignored. With a null response, the result has status 0 and a
                // null message.
                finish(task, handler, toHttpResult(response, response == null ? 0 : response.status,
                        response == null ? null : response.message));
            }

            @Override
            public void onFailure(int status, String description, HttpResponse response) {
                // On failure, status and message come from the callback arguments, not from the
                // response fields.
                finish(task, handler, toHttpResult(response, status, description));
            }
        };
        if (post) {
            // These calls always use an empty tag and caching.
            APIServices.getInstance().postJSON(request, "", true, callback);
        } else {
            APIServices.getInstance().getJSON(request, "", true, callback);
        }
        return task;
    }

    /** 请求已被取消(RequestTask.cancel)时, 结果不再交付, 改为通知取消 */
    private static void finish(RequestTask<?, ?> task, AsyncHttpResponseHandler handler, HttpResult result) {
        // If the caller cancelled the task before the reply arrived, only the status is passed on
        // through a cancel message, and the result is never delivered. Cancelling after the reply
        // changes nothing.
        if (task.isCancelled()) {
            handler.sendCancelMessage(result.getStatus());
        } else {
            handler.sendFinishMessage(result);
        }
    }

    /** GET请求, 结果(成功或失败)以HttpResult交给旧版本的IOnRespondListener */
    public static RequestTask<?, ?> execGetForResult(Context context, APIRequest request, final IOnRespondListener listener) {
        return execGet(context, request, new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
            @Override
            public void onFinish(HttpResult result) {
                // The first argument is always 0. Success and failure both arrive here as an
                // HttpResult.
                listener.updateResult(0, result);
            }
        });
    }

    private static HttpResult toHttpResult(HttpResponse response, int status, String message) {
        HttpResult result = new HttpResult(status);
        result.setMessage(message);
        // Raw data is copied only when a response exists. Otherwise the result holds just the
        // status and message.
        if (response != null) {
            result.setData(response.data);
        }
        return result;
    }
}
