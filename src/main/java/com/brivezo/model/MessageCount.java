package com.brivezo.model;

/**
 * 消息数
 */
public class MessageCount {
}
