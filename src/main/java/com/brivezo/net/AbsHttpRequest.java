package com.brivezo.net;

import com.brivezo.net.result.HttpResult;

/**
 * 代表一个网络请求.
 * 
 */
public abstract class AbsHttpRequest implements IRequest {
  /**
   * Package-private, so only classes in com.brivezo.net can read it.
   */
  static final int REQUEST_TIMEOUT = 20000;

  public abstract HttpResult get();

  public abstract HttpResult post();

  @Override
  public HttpResult sendRequest() {
    return null;
  }

}
