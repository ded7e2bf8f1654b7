/*
 * Receives a single request outcome: a result, or an error code with its message.
 */
package com.rendazo.location.net;

public interface ResultCallback<T> {

    void onSuccess(T t);

    void onErr(int errorCode, String msg);
}
