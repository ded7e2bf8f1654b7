package com.brivezo.model;

/**
 * 私信
 */
public class PrivateLetter {
}
