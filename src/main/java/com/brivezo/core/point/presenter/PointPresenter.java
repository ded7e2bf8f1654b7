/*
 * Sends each point as one StatisticComponent event named by action, with source, user and the
 * current time in milliseconds as string parameters.
 */
package com.brivezo.core.point.presenter;

import android.content.Context;

import com.brivezo.core.StatisticComponent;

/**
 * 埋点数据的提交：每个点作为一次统计事件发出，action 为事件名，来源与用户作为参数
 */
public class PointPresenter {

	private final Context context;

	public PointPresenter(Context context) {
		this.context = context;
	}

	/**
	 * 添加并提交一个埋点
	 *
	 * @param action 点击、查看操作
	 * @param source 来源页面
	 * @param user   用户或当前页面
	 */
	public void addPointMsg(String action, String source, String user) {
		// A null context or action drops the point silently; a null source or user is passed
		// through.
		if (context == null || action == null) {
			return;
		}
		StatisticComponent.event(context, action,
				"source", source,
				"user", user,
				"time", String.valueOf(System.currentTimeMillis()));
	}
}
