package com.brivezo.net;

import android.support.annotation.Nullable;

import com.brivezo.net.response.HttpResponse;

interface ICallback<T> {

    /**
     * 请求成功
     * 
     * @param data
     * @param response
     */
    void onSuccess(@Nullable T data, @Nullable HttpResponse response);
    
    /**
     * 请求失败
     * 
     * @param status 错误类型
     * @param description 错误描述
     * @param response 服务器返回的数据
     */
    void onFailure(int status,String description, @Nullable HttpResponse response);
}
