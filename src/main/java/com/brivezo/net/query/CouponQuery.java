/*
 * Builds exchange-coupon requests: listing the coupons bound to the user or offered for an order,
 * binding a coupon, and checking a coupon's price or details. Every method uses the MovieRequest
 * constructor without a URL and names the operation in the action parameter. The list overloads
 * share one action value and so do the two check methods; only the extra fields differ.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.data.CouponResultData;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.TextUtil;

import java.util.List;

/**
 * API兑换券查询工具
 */
public final class CouponQuery {


	/**
	 * 查询用户已经绑过的兑换券列表
	 */
	public static void binded(Context context, 
			int page, int count, Callback<List<Coupon>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询用户绑定的兑换券列表");
		params.add("action", "coupon_Query");
		// Paging is sent only when both page and count are positive; otherwise neither field is
		// added.
		if (page > 0 && count > 0) {
			params.add("page", page)
					.add("count", count);
		}
		
		RequestWrapper.query(new MovieRequest(context, params), "coupons", callback);
	}
	
	/**
	 * 查询订单优惠券列表
	 */
	public static void binded(Context context, 
			String orderId, Callback<CouponResultData> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询订单的兑换券列表");
		params.add("action", "coupon_Query")
				.add("order_id", orderId);
		// Uses the empty key with a CouponResultData callback, where the list overload uses
		// "coupons".
		RequestWrapper.query(new MovieRequest(context, params), "", callback);
	}

	/**
	 * 绑定兑换券到用户账户
	 */
	public static void bind(Context context, String couponId, Callback<Coupon> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("绑定兑换券");
		params.add("action", "coupon_Binding")
				.add("coupon_id", couponId);
		
		RequestWrapper.post(new MovieRequest(context, params), "coupon", callback);
	}

	/**
	 * 查询兑换券在某个订单中的价格。订单号为空时不传订单号
	 * @param orderId	订单ID
	 * @param couponIds	兑换券号码
	 */
	public static void check(Context context, String orderId, String couponIds, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询兑换券在某个订单中的价格");
		params.add("action", "coupon_Check");
		// A null or empty orderId is dropped, but coupon_ids is always sent.
		if (!TextUtil.isEmpty(orderId))
			params.add("order_id", orderId);
		params.add("coupon_ids", couponIds);
		
		RequestWrapper.query(new MovieRequest(context, params), "", callback);
	}
	
	/**
	 * 根据兑换券的密码查询详情
	 */
	public static void checkCharge(Context context, String couponId, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("根据兑换券的密码查询详情");
		// Shares the coupon_Check action with check, but sends a single coupon_id and order_type
		// "c" instead of coupon_ids.
		params.add("action", "coupon_Check")
				.add("coupon_id", couponId)
				.add("order_type", "c");
		
		RequestWrapper.query(new MovieRequest(context, params), "", callback);
	}
}
