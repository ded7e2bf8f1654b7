/*
 * Wraps the raw result string of an Alipay payment call and reads fields from it by splitting it
 * into key=value pairs with AlipayUtil.string2JSON. getResultStatus reads resultStatus from the
 * ';'-separated top level and trims its first and last characters. getSuccess parses the result
 * field a second time on '&' to read success.
 */
package com.brivezo.payment.alipay;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;

/**
 * 支付宝支付返回对象
 */
public class AlipayResult {
	
	/** 请求参数错误 */
	public static final int RESULT_INVALID_PARAM = 0;
	/** 校验签名失败 */
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	/** 校验签名成功 */
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;
	
	/** 9000 订单支付成功*/
	public static final String RESULT_STATUS_PAY_SUCCEED = "9000";
	/** 4000 系统异常*/
	public static final String RESULT_STATUS_SYSTEM_ERROR = "4000";
	/** 4001 数据格式不正确*/
	public static final String RESULT_STATUS_INVALID_PARAM = "4001";
	/** 4003 该用户绑定的支付宝账户被冻结或不允许支付*/
	public static final String RESULT_STATUS_ACCOUNT_BLOCKED = "4003";
	/** 4006 订单支付失败*/
	public static final String RESULT_STATUS_PAY_FAIL = "4006";
	/** 6001 订单支付取消*/
	public static final String RESULT_STATUS_PAY_CANCEL = "6001";
	/** 6002 网络连接出错*/
	public static final String RESULT_STATUS_NETWORK_ERROR = "6002";
	/** 6000 支付服务升级中*/
	public static final String RESULT_STATUS_ALIPAY_UPGRADE = "6000";
	
	private String mResult;
	
	public AlipayResult(String result){
		mResult = result;
	}
	
	/**
	 * get the return result
	 */
	public String getSuccess() {
		String success = null;
		try {
			JSONObject jsonObj = AlipayUtil.string2JSON(mResult, ";");
			String result = jsonObj.getString("result");
			// 获取result_code
			jsonObj = AlipayUtil.string2JSON(result.substring(1, result.length() - 1), "&");
			success = jsonObj.getString("success");
			//去掉双引号
			success = success.replace("\"", "");
		} catch (Exception e) {
			// Any parse failure leaves success null.
			e.printStackTrace();
		}
		return success;
	}

	/** 获取状态码
	 * @return the resultStatus 返回参数
	 */
	public String getResultStatus() {
		String resultStatus = ParseUtil.parseString(AlipayUtil.string2JSON(mResult, ";"), "resultStatus");
		// Values of length 0 or 1 are returned unchanged; longer ones lose both ends, so {9000}
		// becomes 9000.
		if(!TextUtil.isEmpty(resultStatus) && resultStatus.length() > 1){
			resultStatus = resultStatus.substring(1, resultStatus.length() - 1);
		}
		return resultStatus;
	}
	
}
