/*
 * Navigation targets kept as constants: three web pages for the merchandise order list, address
 * list and home, plus an in-app scheme link to the forum tab.
 */
package com.brivezo.core;

public interface MoviePeriphery {
    /**
     * 跳转到周边订单列表
     */
    String P_ORDER = "http://zhoubian.shop.example/user/orderList";
    /**
     * 跳转到周边地址
     */
    String P_ADDRESS = "http://zhoubian.shop.example/user/addressList";
    /**
     * 跳转到周边首页
     */
    String TAB_P = "http://zhoubian.shop.example/";
    /**
     * 跳转到论坛
     */
    String BBS_PAGER = "movieapp://app/page?name=FragmentTabBBS";
}
