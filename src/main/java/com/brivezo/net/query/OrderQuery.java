/*
 * Builds and sends the app's order-related server calls: charge amounts, payment methods, creating
 * ticket, charge and periphery orders, confirming, deleting, listing, resending messages and
 * reminders. Each static method fills a fresh RequestParams with an "action" name plus its fields.
 * It wraps the params in a MovieRequest bound to the caller's Context and hands that to
 * RequestWrapper.query with a response key and the caller's Callback. Results reach the caller
 * only through that callback. No state is kept between calls, and the only local result handling
 * is in detail, which reduces a list reply to one order.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.core.PaymentHelper;
import com.brivezo.core.UserManager;
import com.brivezo.model.order.ChargeMoney;
import com.brivezo.model.order.CommentOrder;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.PayInfo;
import com.brivezo.model.order.PaymentConfig;
import com.brivezo.model.order.PeripheryOrder;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.exception.HttpResponseIllegalException;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.ResponseFactory;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.DeviceUtil;
import com.brivezo.util.TextUtil;

import java.util.List;

/**
 * <p/>
 * 订单相关
 */
public final class OrderQuery {

    /**
     * 查询充值可用的金额列表
     */
    public static void queryChargeMoney(Context context, Callback<List<ChargeMoney>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询充值可用的金额");
        params.add("action", "money_Query");

        // Only the action is sent, and the "moneys" key goes with the callback's list of
        // ChargeMoney.
        RequestWrapper.query(new MovieRequest(context, params), "moneys", callback);
    }

    /**
     * 查询订单的支付方式
     */
    public static void paymentConfig(Context context, String orderId, Callback<List<PaymentConfig>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询订单支持的支付方式");
        // The order id is added without any emptiness check, unlike the optional fields in
        // confirm.
        params.add("action", "pay_Query")
                .add("order_id", orderId);

        RequestWrapper.query(new MovieRequest(context, params), "payMethods", callback);
    }

    /**
     * 生成周边商品订单
     */
    public static void addPeripheryOrder(Context context, PeripheryOrder order, Callback<PayInfo> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("生成周边商品订单");
        // All four order fields are read from the PeripheryOrder, so order must not be null.
        // pay_method is fixed at 8 here and is not chosen by the caller.
        params.add("action", "pay_Add")
                .add("callback_url", order.getCallBackUrl())
                .add("notify_url", order.getNotifyUrl())
                .add("order_id", order.getOrderNo())
                .add("pay_method", 8);

        RequestWrapper.query(new MovieRequest(context, params), "payInfo", callback);
    }

    /**
     * 生成充值订单
     */
    public static void addChargeOrder(Context context, String money, Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("生成充值订单");
        // This overload sends the amount as plain text with no money_id, and account_type is fixed
        // at 1. Compare the ChargeMoney overload below.
        params.add("action", "order_Add")
                .add("money", money)
                .add("account_type", 1);

        // A Void callback receives no parsed value, so the caller learns only whether the call
        // succeeded or failed.
        RequestWrapper.query(new MovieRequest(context, params), "", callback);
    }

    /**
     * 生成充值订单
     */
    public static <T extends Order> void addChargeOrder(Context context, ChargeMoney money, Callback<T> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("生成充值订单");
        // Both the id and the amount of the chosen ChargeMoney are sent, so money must not be
        // null.
        params.add("action", "order_Add")
                .add("account_type", 1)
                .add("money_id", money.getId())
                .add("money", money.getMoney());

        // T is fixed by the caller's callback and is not checked here, so the caller must pick the
        // Order subtype that fits the "order" reply.
        RequestWrapper.query(new MovieRequest(context, params), "order", callback);
    }

    /**
     * 确认订单
     *
     * @param mobile     手机号
     * @param orderId    订单编号
     * @param balance    使用的余额
     * @param redMoney   红包金额 不大于0时不传
     * @param couponIds  使用的优惠券id 英文逗号（,）分割，多张券用逗号（,）隔开 不传则不传入此参数
     * @param payMethod  支付方式
     *                   null表示不使用支付方式
     */
    public static void confirm(Context context, String mobile, String orderId,
                               double balance, double redMoney, String couponIds,
                               String payMethod, Callback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("确认订单");
        // Only action and order_id are always sent. Each block below adds its field only when the
        // caller gave a usable value, so defaults such as 0, empty or null leave that field out.
        params.add("action", "order_Confirm")
                .add("order_id", orderId);
        // 手机号
        if (!TextUtil.isEmpty(mobile)) {
            params.add("mobile", mobile);
        }
        // 余额
        if (balance > 0) {
            // A balance of 0 or less is not sent. For example, balance 0 with redMoney 5.0 sends
            // red_money but no balance.
            params.add("balance", balance);
        }
        //红包金额
        if (redMoney > 0) {
            params.add("red_money", redMoney);
        }
        // 优惠券ID
        if (!TextUtil.isEmpty(couponIds)) {
            // The coupon ids go out as one comma-separated string and are not split here.
            params.add("coupon_ids", couponIds);
        }
        // 支付方式
        if (payMethod != null) {
            // PaymentHelper.payMethod turns the method name into a number. A result of 0 or less
            // adds no pay_method, but the name-specific pay_mark checks below still run.
            if (PaymentHelper.payMethod(payMethod) > 0) {
                params.add("pay_method", PaymentHelper.payMethod(payMethod));
            }

            // The name match ignores case. This method needs a pay_mark JSON text and an
            // app-scheme callback_url.
            if ("spdpay".equalsIgnoreCase(payMethod)) {
                String clientIp = DeviceUtil.getIPAddress(context);
                String clientMac = "00-00-5E-00-53-01";
                // pay_mark is built by string concatenation. For a device IP value ip, it becomes
                // {"clientIp":"ip","clientMac":"…"}, with the fixed MAC string in the second slot.
                params.add("pay_mark", "{\"clientIp\":\"" + clientIp + "\",\"clientMac\":\"" + clientMac + "\"}");
                params.add("callback_url", "movieapp://app/payCallback");
            } else if ("alipay_plugin".equalsIgnoreCase(payMethod) &&
                    UserManager.getUserSite() == 9 &&
                    !TextUtil.isEmpty(UserManager.getExternToken())) {
                // For this second method name, pay_mark carries the external token only when the
                // user's site is 9 and the token is non-empty. Otherwise no pay_mark is sent.
                params.add("pay_mark", UserManager.getExternToken());
            }
        }

        // The callback gets a fastjson JSONObject, not a model class, so callers read the fields
        // they need from it themselves.
        RequestWrapper.query(new MovieRequest(context, params), "", callback);
    }

    /**
     * 删除订单
     *
     * @param orderId 订单编号
     */
    public static void delete(Context context, String orderId, Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("删除订单");
        params.add("action", "order_Delete")
                .add("order_id", orderId);
        RequestWrapper.query(new MovieRequest(context, params), "", callback);
    }

    /**
     * 查询订单详情
     *
     * @param orderId 订单编号
     */
    public static void detail(final Context context, String orderId,
                              final Callback<TicketOrder> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询订单的详情");
        // This uses the same order_Query action as tickets, narrowed by order_id, so the reply is
        // still handled as a list.
        params.add("action", "order_Query")
                .add("order_id", orderId);

        // 结果为订单列表, 取第一个订单回调
        RequestWrapper.query(new MovieRequest(context, params), "orders", new Callback<List<TicketOrder>>() {

            @Override
            public void onSuccess(List<TicketOrder> result, HttpResponse response) {
                // With a null caller callback, success does nothing, though the request is still
                // sent. Failures are dropped the same way below.
                if (callback == null) {
                    return;
                }

                // 判断返回结果
                if (CollectionUtil.isEmpty(result)) {
                    // An empty list becomes a failure with code -203, the network-error text and a
                    // built failure response. So the caller never sees success without an order.
                    callback.onFailure(-203, TextUtil.getString(context, R.string.status_network_error),
                            ResponseFactory.makeFailureHttpResponse("", new HttpResponseIllegalException()));
                    return;
                }

                // Only the first order is used, and any further entries are ignored.
                final TicketOrder ticketOrder = result.get(0);
                if (ticketOrder != null) {
                    callback.onSuccess(ticketOrder, response);
                } else {
                    // 没有获取到数据
                    final String errorMessage = TextUtil.getString(context, R.string.status_network_error);
                    // A null first entry gets the same -203 failure as an empty list.
                    callback.onFailure(-203, errorMessage, ResponseFactory.makeFailureHttpResponse(
                            "", new HttpResponseIllegalException()));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                if (callback != null) {
                    // Failures pass through unchanged, keeping the original code, message and
                    // response.
                    callback.onFailure(errorCode, errorMessage, response);
                }
            }
        });
    }

    /**
     * 查询订单的列表
     */
    public static void tickets(final Context context, int page, int count,
                               final Callback<List<TicketOrder>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询订单列表");
        // order_type 0 with page and count asks for one page of orders. detail uses the same
        // action with order_id instead.
        params.add("action", "order_Query")
                .add("order_type", 0)
                .add("count", count)
                .add("page", page);

        RequestWrapper.query(new MovieRequest(context, params), "orders", callback);
    }

    /**
     * 生成订单
     *
     * @param planId      排期ID
     * @param seatInfo    多个座位信息，多个用逗号（,）分割
     * @param seatNo      多个逻辑座位号，多个用逗号（,）分割
     * @param activityId  活动ID（为空不传）
     * @param callbackUrl 回调地址（为空不传）
     */
    public static void addTicketOrder(Context context, String seatNo, String seatInfo,
                                      String planId, String activityId, String callbackUrl,
                                      Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("生成影票订单");
        // seat_no and seat_info are sent as the caller joined them. pay_method is fixed at 12 and
        // is not a caller choice.
        params.add("action", "order_Add")
                .add("seat_no", seatNo)
                .add("seat_info", seatInfo)
                .add("plan_id", planId)
                .add("pay_method", 12);
        // Optional fields are skipped when empty, so an empty activityId sends no activity_id at
        // all rather than a blank one.
        if (!TextUtil.isEmpty(activityId)) {
            params.add("activity_id", activityId);
        }
        if (!TextUtil.isEmpty(callbackUrl)) {
            params.add("callback_url", callbackUrl);
        }

        // The Void callback carries no order data back to the caller.
        RequestWrapper.query(new MovieRequest(context, params), "", callback);
    }

    /**
     * 重新发送订单短信
     *
     * @param mobile  手机号
     * @param orderId 订单编号
     */
    public static void resendOrderSMS(Context context, String mobile, String orderId,
                                      Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("重新发送订单短信");
        // Both mobile and order id are always sent, unlike confirm, where mobile is optional.
        params.add("action", "order_Resend")
                .add("mobile", mobile)
                .add("order_id", orderId);
        RequestWrapper.query(new MovieRequest(context, params), "", callback);
    }

    /**
     * 查询订单的优惠信息
     *
     * @param orderId 订单编号
     */
    public static void queryOrderPromotion(Context context, String orderId, String couponIds,
                                           Callback<String> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询订单的优惠信息");
        params.add("action", "order_Promotion")
                .add("order_id", orderId);
        // The couponIds argument is sent under the promotion_id name, and only when non-empty.
        if (!TextUtil.isEmpty(couponIds)) {
            params.add("promotion_id", couponIds);
        }

        // The "message" key goes with a String callback, not a structured promotion object.
        RequestWrapper.query(new MovieRequest(context, params), "message", callback);
    }

    /**
     * 查询订单的积分信息
     *
     * @param orderId 订单编号
     */
    public static void queryOrderIntegral(Context context, String orderId,
                                          Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询订单的积分信息");
        params.add("action", "order_Integral")
                .add("order_id", orderId);

        // Although this is a query, the callback is Void, so no integral data reaches the caller
        // through it.
        RequestWrapper.query(new MovieRequest(context, params), "", callback);
    }

    /**
     * 查询待评价订单
     */
    public static void queryOrderComment(Context context, int page,
                                         int count, Callback<List<CommentOrder>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询待评价订单");
        params.add("action", "comment_Order");
        params.add("page", page);
        params.add("count", count);

        // This call and orderMobile pass an extra false flag to RequestWrapper.query, which the
        // other calls in this class leave out.
        RequestWrapper.query(new MovieRequest(context, params), "orders", false, callback);
    }

    /**
     * 查询订单手机号
     */
    public static void orderMobile(Context context, Callback<String> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询用户订单手机号");
        params.add("action", "user_Mobile");

        RequestWrapper.query(new MovieRequest(context, params), "mobile", false, callback);
    }

    /**
     * 查询开场提醒信息
     */
    public static void remindQuery(Context context, Callback<TicketOrder> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询开场提醒信息");
        // Only the action is sent. The reminder comes back as a single TicketOrder under the
        // "order" key.
        params.add("action", "order_Remind");
        RequestWrapper.query(new MovieRequest(context, params), "order", callback);
    }
}
