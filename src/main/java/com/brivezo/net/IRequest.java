package com.brivezo.net;

import com.brivezo.net.exception.NetworkConnectionException;
import com.brivezo.net.result.IResult;

/**
 * Implementations may narrow the return type to HttpResult, as AbsHttpRequest does.
 */
public interface IRequest {
  /**
   * 发送请求.
   * 
   * @return 请求{@link IResult}
   * @throws NetworkConnectionException 无网络连接异常
   */
  IResult sendRequest() throws NetworkConnectionException;
}
