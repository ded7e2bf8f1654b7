/*
 * Pairs the value parsed from a response with the HttpResponse it came from, so one onNext event
 * can hand both to a callback.
 */
package com.brivezo.net.rx;

import com.brivezo.net.response.HttpResponse;

/**
 * 响应结果包装类
 * @param <T>
 */
public class ResponseWrapper<T> {
    /** 返回数据 */
    public T data;

    /** 响应对象 */
    public HttpResponse response;

    public ResponseWrapper(T data, HttpResponse response) {
        this.data = data;
        this.response = response;
    }

    @Override
    public String toString() {
        return "ResponseWrapper{" +
                "data=" + data +
                ", response=" + response +
                '}';
    }
}
