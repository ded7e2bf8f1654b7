/*
 * Records a tracking point by handing action, source and user to a new PointPresenter, filling a
 * blank source or user with the calling context's simple class name.
 */
package com.brivezo.core.point;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.core.point.presenter.PointPresenter;

/**
 * 埋点辅助类
 */
public class BuryPoint {

	public static void sendPoint(Context context, String action, String source, String user){
		final PointPresenter pp = new PointPresenter(context);
		/* 添加 点*/
		pp.addPointMsg(action, resolveSource(context, source), resolveUser(context, user));
	}

	private static String resolveSource(Context context, String source){
		return resolveNameOrDefault(context, source);
	}

	private static String resolveUser(Context context, String user){
		return resolveNameOrDefault(context, user);
	}
	
	private static String resolveNameOrDefault(Context context, String name){
		// Null and empty both fall back; e.g. called from a context class named OrderActivity with
		// source "" gives source "OrderActivity".
		return TextUtils.isEmpty(name) ? getContextName(context) : name;
	}

	private static String getContextName(Context context){
		return context.getClass().getSimpleName();
	}
}
