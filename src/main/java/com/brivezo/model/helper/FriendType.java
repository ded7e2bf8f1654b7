package com.brivezo.model.helper;

/**
 * 
 * @description:Fragment的类型
 */
public enum FriendType {
	/**
	 * 关注
	 */
	Attention,
	/**
	 * 粉丝
	 */
	Fans
}
