package com.brivezo.net;

/**
 * 接口返回的各请求状态
 */
public interface ResultStatus {

    /** 成功。*/
	int SUCCESS = 0x00;
	/** 登录凭证失效。*/
	int STATUS_LOGIN_EXPIRED = -99;
	/** 需要认证码才能操作时返回。*/
	int STATUS_AUTH_CODE = -89;
	
}
