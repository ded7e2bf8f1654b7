package com.brivezo.net.core;

/**
 * 网络请求框架相关常量值.
 */
public interface Constants {

}
