package com.brivezo.net.wrapper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.core.APIServices;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.util.ResponseUtils;

public final class RequestWrapper {

    private static void toastNetworkDisabled(@NonNull Context context){
        ResponseUtils.toastNetworkDisabled(context);
    }

    public static void toastResultError(@NonNull Context context, HttpResponse result) {
        ResponseUtils.toastResponseMessage(context, result);
    }

    /**
     * Status -99 counts as an expired login. A null result gives false.
     */
    public static boolean isLoginExpired(HttpResponse result) {
        return result != null && result.status == -99;
    }

    /**
     * Defaults: forceLogin true, cache true.
     */
    public static <T> void query(APIRequest request, String tag, Callback<T> callback) {
        query(request, tag, true, callback);
    }

    public static <T> void query(APIRequest request, String tag, boolean forceLogin, Callback<T> callback) {
        query(request, tag, forceLogin, true, callback);
    }

    public static <T> void query(APIRequest request, String tag, boolean forceLogin, boolean cache, Callback<T>
            callback) {
        // forceLogin has an effect only on MovieRequest instances. Other request types are sent
        // exactly as when forceLogin is false, and both branches make the same call.
        if (forceLogin) {
            if (request instanceof MovieRequest) {
                ((MovieRequest) request).setForceLogin(true);
            }
            APIServices.getInstance().getJSON(request, tag, cache, callback);
        } else {
            APIServices.getInstance().getJSON(request, tag, cache, callback);
        }
    }

    /**
     * Defaults: forceLogin true, cache true.
     */
    public static <T> void post(APIRequest request, String tag, Callback<T> callback) {
        post(request, tag, true, callback);
    }

    public static <T> void post(APIRequest request, String tag, boolean forceLogin, Callback<T> callback) {
        post(request, tag, forceLogin, true, callback);
    }

    public static <T> void post(APIRequest request, String tag, boolean forceLogin, boolean cache, Callback<T>
            callback) {
        // As in query, the flag is set only on MovieRequest instances before the same postJSON
        // call.
        if (forceLogin) {
            if (request instanceof MovieRequest) {
                ((MovieRequest) request).setForceLogin(true);
            }
            APIServices.getInstance().postJSON(request, tag, cache, callback);
        } else {
            APIServices.getInstance().postJSON(request, tag, cache, callback);
        }

    }


}
