/*
 * Specialises HttpRequest for one server's JSON replies: makeHttpResult lifts the status, error
 * and action fields of the body into the HttpResult, and checkResultSuccess treats only status 0
 * as success. The constructors just forward their arguments to HttpRequest.
 */
package com.brivezo.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.ParseUtil;

/**
 * 科塔-影院请求.
 * 
 */
public class KotaRequest extends HttpRequest {

  public KotaRequest(Context context, String url, RequestParams params) {
    super(context, url, params);
  }

  public KotaRequest(Context context, String url, RequestParams params, String encoding) {
    super(context, url, params, encoding);
  }

  public KotaRequest(Context context, String url, RequestParams params, String encoding,
      boolean isQueryCache) {
    super(context, url, params, encoding, isQueryCache);
  }

  @Override
  protected HttpResult makeHttpResult(String data) {
    JSONObject obj = ParseUtil.parseJSONObject(data);

    // The raw text stays as the result's data, so RequestWrapper can later parse the same body
    // again for its payload keys.
    HttpResult result = HttpResultFactory.makeResult(data);
    result.setStatus(ParseUtil.parseInt(obj, "status"));
    // The server's error field becomes the message that RequestWrapper shows in a toast or passes
    // to onError.
    result.setMessage(ParseUtil.parseString(obj, "error"));
    result.setAction(ParseUtil.parseString(obj, "action"));

    return result;
  }

  @Override
  protected boolean checkResultSuccess(HttpResult result) {
    return result != null && (result.getStatus() == 0);
  }

}
