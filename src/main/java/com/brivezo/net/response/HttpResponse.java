/*
 * Mutable holder for one server reply, filled by ResponseFactory and read by the response
 * handlers; status starts at Integer.MIN_VALUE, so an unset status never equals SUCCESS.
 */
package com.brivezo.net.response;

/**
 * Http返回的数据
 * 
 */
public class HttpResponse implements IResponse {

	public int status = Integer.MIN_VALUE;
	public String request = "";
	public String message = "";
	public int total;
	public long timestamp;
	public String data = "";
	public int code;
	public int page;

	@Override public String toString() {
		return "HttpResponse{" +
		 "status=" + status +
		 ", request='" + request + '\'' +
		 ", message='" + message + '\'' +
		 ", total=" + total +
		 ", timestamp=" + timestamp +
		 ", data='" + data + '\'' +
		 ", code=" + code +
		 ", page=" + page +
		 '}';
	}
}
