package com.brivezo.net;

import com.brivezo.net.result.HttpResult;

/**
 * Respond listener.
 *
 * @param <T> Data type.
 */
public interface IRespondListener<T> {

    /**
     * Called when need to fetch cache data.
     *
     * @param cacheData Data from cache.
     * @param result    Http result response by server.
     */
    void onFetchCache(T cacheData, HttpResult result);

    /**
     * Called when data become valid.
     *
     * @param data   Result data.
     * @param result Http result respond by server.
     */
    void onSuccess(T data, HttpResult result);

    /**
     * Called when data become invalid as some errors occur.
     *
     * @param errCode Error code.
     * @param errMsg  Error message.
     * @param result  Http result respond by server.
     */
    void onFailure(int errCode, String errMsg, HttpResult result);

    /**
     * Called when request started.
     */
    void onStart();
}
