/*
 * Turns an HttpRequest into a typed callback: each public method starts execGet or execPost with
 * an IOnRespondListener whose updateResult hands the HttpResult to a handle method for the wanted
 * shape (nothing, one object, a list, named fields or the raw JSONObject). Each handle method
 * branches on status the same way: 0 parses data and reports success,
 * ResultStatus.STATUS_LOGIN_EXPIRED logs out and opens the login page, anything else goes to
 * performError with a fallback message. Methods that need a key check it first; an empty key
 * reports a -206 error at once and returns null instead of a RequestTask.
 */
package com.brivezo.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.core.LoginManager;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.ui.UIController;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对于获取某类single请求的封装
 * <p/>
 * 异步请求返回结果包装器
 * 使用该封装后, 在回调接口中可免去对 HttpResult 的操作，而只需要使用泛型类型即可
 */
public final class RequestWrapper {
    //--------------------------------------公共方法------------------------------------

    public static void toastResultError(Context context, HttpResult result) {
        // A null result shows no toast, and an empty message is replaced by the generic
        // status_network_error text.
        if (result != null) {
            String message = result.getMessage();
            if (TextUtil.isEmpty(message)) {
                message = TextUtil.getString(context, R.string.status_network_error);
            }
            ToastUtil.showShort(context, message);
        }
    }

    /**
     * 判断 result 是否是未登录状态导致新请求失败
     */
    public static boolean isLoginExpired(HttpResult result) {
        // A null result counts as not expired, so callers can pass a result without checking it
        // first.
        return result != null && result.getStatus() == ResultStatus.STATUS_LOGIN_EXPIRED;
    }

    /**
     * 条件查询
     */
    public static RequestTask<?, ?> query(final Context context, HttpRequest request,
                                          final IOnRespondWrapperListener<Void> listener) {
        return request.execGet(new IOnRespondListener() {

            @Override
            public void updateResult(int token, HttpResult result) {
                // The Void variant never reads the response body; it only reports success, expiry
                // or failure.
                handleVoidResult(context, result, listener);
            }
        });
    }

    /**
     * 单对象查询
     */
    public static <T> RequestTask<?, ?> queryObject(final Context context, HttpRequest request,
                                                    final String jsonKey, final Class<T> clazz, final IOnRespondWrapperListener<T> listener) {
        // Rejects an empty key before any request is sent: the listener gets onError with status
        // -206 synchronously and the caller gets null, not a task.
        if (TextUtils.isEmpty(jsonKey)) {
            HttpResult result = HttpResultFactory.makeProcessResponseExceptionResult();
            performError(context, listener, result);
            return null;
        }
        return request.execGet(new IOnRespondListener() {

            @Override
            public void updateResult(int token, HttpResult result) {
                handleObjectResult(context, result, jsonKey, clazz, listener);
            }
        });
    }

    /**
     * 多对象查询
     */
    public static <T> RequestTask<?, ?> queryArray(final Context context, HttpRequest request,
                                                   final String arrayKey, final Class<T> clazz,
                                                   final IOnRespondWrapperListener<List<T>> listener) {

        if (TextUtils.isEmpty(arrayKey)) {
            HttpResult result = HttpResultFactory.makeProcessResponseExceptionResult();
            performError(context, listener, result);
            return null;
        }

        return request.execGet(new IOnRespondListener() {

            @Override
            public void updateResult(int token, HttpResult result) {
                handleArrayResult(context, result, arrayKey, clazz, listener);
            }
        });
    }

    /**
     * 多字段查询(指定返回json对象的多个字段,各字段间不存在数组和对象关系),如,{@code 获取验证码}
     */
    public static RequestTask<?, ?> queryFields(final Context context, HttpRequest request,
                                                final String[] fieldKeys, final IOnRespondWrapperListener<Map<String, String>> listener) {
        // Both a null array and an empty one are refused, since there would be no field to read.
        if (null == fieldKeys || fieldKeys.length == 0) {
            HttpResult result = HttpResultFactory.makeProcessResponseExceptionResult();
            performError(context, listener, result);
            return null;
        }
        return request.execGet(new IOnRespondListener() {

            @Override
            public void updateResult(int token, HttpResult result) {
                handleFieldsResult(context, result, fieldKeys, listener);
            }
        });
    }

    /**
     * Needs no key: on success the whole body is parsed and handed over as a JSONObject.
     */
    public static <T> RequestTask<?, ?> queryJsonObject(final Context context,
                                                        HttpRequest request, final IOnRespondWrapperListener<JSONObject> listener) {
        return request.execGet(new IOnRespondListener() {

            @Override
            public void updateResult(int token, HttpResult result) {
                handleJsonObjectResult(context, result, listener);
            }
        });
    }

    /**
     * 普通的无返回值的提交
     */
    public static RequestTask<?, ?> post(final Context context, HttpRequest request,
                                         final IOnRespondWrapperListener<Void> listener) {
        // Same flow as query, but the request is sent with execPost.
        return request.execPost(new IOnRespondListener() {

            @Override
            public void updateResult(int token, HttpResult result) {
                handleVoidResult(context, result, listener);
            }
        });
    }

    /**
     * 带结果返回的提交
     *
     * @param jsonKey json对应的关键字
     */
    public static <T> RequestTask<?, ?> postArray(final Context context, HttpRequest request,
                                                  final String jsonKey, final Class<T> clazz, final IOnRespondWrapperListener<List<T>> listener) {
        // postArray parses its reply as queryArray does, so an empty jsonKey is refused here in
        // the same way.
        if (TextUtils.isEmpty(jsonKey)) {
            HttpResult result = HttpResultFactory.makeProcessResponseExceptionResult();
            performError(context, listener, result);
            return null;
        }
        return request.execPost(new IOnRespondListener() {

            @Override
            public void updateResult(int token, HttpResult result) {
                handleArrayResult(context, result, jsonKey, clazz, listener);
            }
        });
    }

    //--------------------------------------内部方法(统一处理请求成功/失败流程)-------------------

    static <T> void performSuccess(IOnRespondWrapperListener<T> listener, T t) {
        // A null listener makes success a no-op, letting callers fire requests without a callback.
        if (null != listener) {
            listener.onSuccess(t);
        }
    }

    static void performError(Context context, IOnRespondWrapperListener<?> listener,
                             HttpResult result) {
        // Falls back to the status_network_error string when the result carries no message, so
        // onError gets the generic text instead of an empty one; the status passed on is the
        // result's own, e.g. -206 from the factory.
        String message = result.getMessage();
        if (TextUtil.isEmpty(message)) {
            message = TextUtil.getString(context, R.string.status_network_error);
        }
        if (null != listener) {
            listener.onError(result.getStatus(), message);
        }
    }

    /**
     * 登录过期处理函数，退出登录并跳转到登录页面
     */
    static void performLoginExpired(Context context, IOnRespondWrapperListener<?> listener) {
        // Any visible progress dialog is dismissed first, because the current screen is about to
        // be replaced by the login page.
        Progress.dismissProgress();

        // The local session is cleared before the login page is opened.
        LoginManager.logout();
        if (null != listener) {
            // 由监听者填充跳转登录页面的 Intent
            Intent intent = new Intent();
            // A blank Intent is handed to the listener to fill, then the same Intent opens the
            // login page; without a listener the default login page is opened.
            listener.onLoginExpired(intent);
            UIController.gotoActivityLogin(context, intent);
        } else {
            UIController.gotoActivityLogin(context);
        }
    }

    static void handleVoidResult(Context context, HttpResult result,
                                 IOnRespondWrapperListener<Void> listener) {
        // Status 0 means success in every handle method; the body is not read here, so the
        // listener receives null.
        int status = result.getStatus();
        if (status == 0) {
            performSuccess(listener, (Void) null);
        } else if (status == ResultStatus.STATUS_LOGIN_EXPIRED) {
            performLoginExpired(context, listener);
        } else {
            performError(context, listener, result);
        }
    }

    static <T> void handleObjectResult(Context context, HttpResult result,
                                       final String jsonKey, final Class<T> clazz, IOnRespondWrapperListener<T> listener) {
        int status = result.getStatus();
        if (status == 0) {
            // Example: with jsonKey "user" and body {"status":0,"user":{...}}, the text of the
            // user object is read and parsed into clazz.
            String data = result.getData();
            JSONObject json = ParseUtil.parseJSONObject(data);
            T t;
            try {
                t = ParseUtil.parseObject(ParseUtil.parseString(json, jsonKey), clazz);
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure is reported as a -206 error, and the return keeps performSuccess
                // from running without a value.
                performError(context, listener, HttpResultFactory.makeProcessResponseExceptionResult());
                return;
            }
            performSuccess(listener, t);

        } else if (status == ResultStatus.STATUS_LOGIN_EXPIRED) {
            performLoginExpired(context, listener);
        } else {
            performError(context, listener, result);
        }
    }

    static <T> void handleJsonObjectResult(Context context, HttpResult result,
                                           IOnRespondWrapperListener<JSONObject> listener) {
        int status = result.getStatus();
        if (status == 0) {
            String data = result.getData();
            JSONObject json = ParseUtil.parseJSONObject(data);
            // Calls onSuccess directly instead of through performSuccess, so a listener must be
            // supplied to this method.
            listener.onSuccess(json);
        } else if (status == ResultStatus.STATUS_LOGIN_EXPIRED) {
            performLoginExpired(context, listener);
        } else {
            performError(context, listener, result);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static <T> void handleArrayResult(Context context, HttpResult result, String arrayKey,
                                      Class<T> clazz, IOnRespondWrapperListener<List<T>> listener) {
        int status = result.getStatus();
        if (status == 0) {
            String data = result.getData();
            JSONObject json = ParseUtil.parseJSONObject(data);
            // The list is read as text under arrayKey and then parsed; e.g. arrayKey "list" with
            // body {"status":0,"list":[{...},{...}]} passes the text [{...},{...}] to parseArray.
            String array = ParseUtil.parseString(json, arrayKey);
            List<T> list = ParseUtil.parseArray(array, clazz);
            performSuccess(listener, list);
        } else if (status == ResultStatus.STATUS_LOGIN_EXPIRED) {
            performLoginExpired(context, listener);
        } else {
            performError(context, listener, result);
        }
    }

    static <T> void handleFieldsResult(Context context, HttpResult result, String[] fieldKeys,
                                       IOnRespondWrapperListener<Map<String, String>> listener) {

        int status = result.getStatus();
        if (status == 0) {
            // Each requested key becomes one entry; e.g. keys {"code","mobile"} with body
            // {"status":0,"code":"1234"} give code=1234 and mobile=null, since fastjson's
            // getString returns null for a missing key.
            Map<String, String> res = new HashMap<String, String>();

            String data = result.getData();
            JSONObject json = ParseUtil.parseJSONObject(data);

            for (int i = 0; i < fieldKeys.length; i++) {
                String key = fieldKeys[i];
                String value = json.getString(fieldKeys[i]);
                res.put(key, value);
            }

            performSuccess(listener, res);
        } else if (status == ResultStatus.STATUS_LOGIN_EXPIRED) {
            performLoginExpired(context, listener);
        } else {
            performError(context, listener, result);
        }
    }
}
