/*
 * Plain result record with a status, an action, a message and a raw data string. status starts as
 * the SUCCESS constant inherited from IResult, so a result built with the no-argument constructor
 * counts as successful until setStatus changes it. isSuccess checks only that comparison.
 */
package com.brivezo.net.result;

/**
 * http请求的结果: 状态码, 请求的action, 错误信息及返回的原始数据
 */
public class HttpResult implements IResult {

	protected int status = SUCCESS;
	protected String action;
	protected String message;
	protected String data;

	public HttpResult() {
	}

	public HttpResult(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isSuccess() {
		return status == SUCCESS;
	}

	@Override
	public String toString() {
		return "HttpResult [status=" + status + ", action=" + action + ", message=" + message
				+ ", data=" + data + "]";
	}
}
