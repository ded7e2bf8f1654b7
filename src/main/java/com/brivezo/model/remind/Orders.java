/*
 * Holds one ticket order as flat fields, almost all of them strings (amounts, counts and times
 * included), plus the MoviePlan it belongs to and a sendMessage flag. It declares no constructor,
 * accessors or methods, so its private fields can be reached only through reflection.
 */
package com.brivezo.model.remind;

import com.brivezo.model.movie.MoviePlan;

public class Orders {

    private String planId;
    private String discountAmount;
    private String agio;
    private String activityId;
    private String orderMsg;
    private String promotionId;
    private String groupbuyId;
    private String finalVerifyCodeName;
    private String userId;
    private String systemOrderNo;
    private String platformCode;
    private String money;
    private String promotionCount;
    private String validCode;
    private String seatInfo;
    private String redMoney;
    private String count;
    private String mobile;
    private String systemCode;
    private String orderStatus;
    private String orderTime;
    private String platformOrderNo;
    private String ticketNo;
    /**
     * The only nested object; every other field is a String except sendMessage, which starts
     * false.
     */
    private MoviePlan plan;
    private String finalVerifyCode;
    private boolean sendMessage;
    private String finalTicketNoName;
    private String seatNo;
    private String channelId;
    private String payTime;
    private String orderId;
    private String callbackUrl;
    private String activityCount;
    private String unitPrice;
}
