/*
 * Plain record of one cache entry, whose public fields are set and read directly. toString prints
 * all four fields, including the whole data string.
 */
package com.brivezo.net.cache;

/**
 * 请求缓存数据
 */
public class CacheData {

    /**
     * 缓存Key（请求地址）
     */
    public String key;
    /**
     * 缓存数据
     */
    public String data;
    /**
     * 缓存创建时间（毫秒）
     */
    public long createTime;
    /**
     * 缓存过期时间（毫秒）
     */
    public long expiredTime;

    @Override
    public String toString() {
        return "CacheData{" +
                "key='" + key + '\'' +
                ", data='" + data + '\'' +
                ", createTime=" + createTime +
                ", expiredTime=" + expiredTime +
                '}';
    }
}
