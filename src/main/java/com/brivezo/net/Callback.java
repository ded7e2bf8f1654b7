/*
 * Gives ICallback a base whose two handlers do nothing, so a caller overrides only onSuccess or
 * onFailure as needed.
 */
package com.brivezo.net;

import android.support.annotation.Nullable;

import com.brivezo.net.response.HttpResponse;

/**
 * Subclass and override either method; the one left alone stays a no-op.
 */
public class Callback<T> implements ICallback<T>{

    /**
     * 请求成功
     * 
     * @param data
     * @param response
     */
    @Override
    public void onSuccess(@Nullable T data, @Nullable HttpResponse response){
        
    }
    
    /**
     * 请求失败
     * 
     * @param status 错误类型
     * @param description 错误描述
     * @param response 服务器返回的数据
     */
    @Override
    public void onFailure(int status,String description, @Nullable HttpResponse response){
        
    }
}
