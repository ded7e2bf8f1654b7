package com.brivezo.model.helper;

/**
 * @description:评论的所属类型   <br/> Normal:小模块视图  <br/> CommentManager:管理视图  <br/> OtherHomepager:其他用户的主页
 * 
 */
public enum CommentBelongType {
	/**
	 * 小模块
	 */
	Normal,
	/**
	 * 管理视图
	 */
	CommentManager,
	/**
	 * 其他用户的主页
	 */
	OtherHomepager
}
