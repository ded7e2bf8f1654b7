package com.brivezo.net;

import com.brivezo.net.result.HttpResult;

/**
 * 请求结果监听(旧版本接口): 成功或失败都以HttpResult交回, 由调用者判断status.
 */
public interface IOnRespondListener {

	/**
	 * @param requestCode 请求的标识(旧接口保留, 总为0)
	 * @param result 请求结果
	 */
	public void updateResult(int requestCode, HttpResult result);
}
