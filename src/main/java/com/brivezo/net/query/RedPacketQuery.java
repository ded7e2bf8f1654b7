/*
 * Queries the red packet service for the account balance, page by page, and for the amount usable
 * on one order. Unlike the other query classes, it sends no "action" field. Each call instead
 * targets its own fixed URL constant through the MovieRequest constructor that takes an explicit
 * address.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.model.redpacket.AvailableBanlace;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

public final class RedPacketQuery {
    private final static String RED_ENVELOPE_ACCOUNT_URL = "http://redenvelope.example/movie/receiveredenvelop/redEnvelopAccount";//余额查询
    private final static String USE_RED_ENVELOPE_URL = "http://redenvelope.example/movie/receiveredenvelop/useRedEnvelop";//红包优惠金额

    /**
     * 查询红包的余额
     *
     * @param pageNumber 页数
     * @param pageSize   列表每页大小
     */
    public static void redBalance(Context context, int pageNumber, int pageSize, Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询红包的余额");
        params.add("pageNumber", pageNumber)
                .add("pageSize", pageSize);

        // The Void callback gives the caller no balance value, only success or failure.
        RequestWrapper.query(new MovieRequest(context, RED_ENVELOPE_ACCOUNT_URL, params),
                "", callback);
    }

    /**
     * 查询订单可用的红包金额
     *
     * @param orderAmount 金额
     * @param orderNo     订单编号
     */
    public static void orderUsableMoney(Context context, double orderAmount, String orderNo,
                                        Callback<AvailableBanlace> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询订单可用的红包金额");
        params.add("orderAmount", orderAmount)
                .add("orderNo", orderNo);

        // orderAmount is sent as the given double along with orderNo. The "data" key goes with an
        // AvailableBanlace callback.
        RequestWrapper.query(new MovieRequest(context, USE_RED_ENVELOPE_URL, params),
                "data", callback);
    }
}
