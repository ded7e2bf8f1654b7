/*
 * Builds HttpResult objects in one place: each error method sets only a negative status code,
 * while makeResult only stores the raw response text and leaves the status to the caller, as
 * KotaRequest does after parsing.
 */
package com.brivezo.net;

import com.brivezo.net.result.HttpResult;

/**
 * 创建{@link HttpResult}实例的工厂类
 * 
 */
public class HttpResultFactory {

  public static HttpResult makeDefaultExceptionResult() {
    HttpResult result = new HttpResult();
    result.setStatus(-203);

    return result;
  }

  public static HttpResult makeTimeoutResult() {
    HttpResult result = new HttpResult();
    result.setStatus(-205);

    return result;
  }

  public static HttpResult makeResult(String data) {
    HttpResult result = new HttpResult();
    result.setData(data);

    return result;
  }

  public static HttpResult makeNetworkUnableResult() {
    HttpResult result = new HttpResult();
    result.setStatus(-202);
    return result;
  }

  public static HttpResult makeProcessResponseExceptionResult() {
    HttpResult result = new HttpResult();
    result.setStatus(-206);

    return result;
  }

  public static HttpResult makeResponseIllegalResult() {
    HttpResult result = new HttpResult();
    // Uses the same status -206 as makeProcessResponseExceptionResult, so the two results cannot
    // be told apart by status.
    result.setStatus(-206);

    return result;
  }

}
