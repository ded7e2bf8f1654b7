/*
 * Static entry point to the JSON cache. Objects are serialised with fastjson and stored per URL
 * through a single CacheMangerHelper; reads parse the stored text back with ParseUtil. Main-data
 * queries pass whether the device is offline, so expired entries can be served without a network,
 * while extra-data queries ignore expiry. init must run first: until then helper is null and every
 * call throws NullPointerException.
 */
package com.brivezo.net.cache;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;

import java.util.List;

public class CacheManger {

    private static CacheMangerHelper helper;
    private static Application application;

    /**
     * 当前网络是否可用
     */
    private static boolean isNetworkAvailable(){
        return NetworkManager.isAvailable(application);
    }

    /**
     * 清除过期数据
     */
    public static void cleanExpiredData(){
        helper.clearExpiredData();
    }

    /**
     * 删除所有缓存数据
     */
    public static void deleteAll(){
        helper.reset();
    }

    /**
     * 初始化静态参数
     * @param app    app上下文信息,用于获取网络信息
     * @param version   数据库版本
     */
    public static void init(Application app,int version){
        // The application is replaced on every call, but the helper, and with it the database
        // version, is fixed by the first call.
        application = app;
        if(helper == null){
            helper = new CacheMangerHelper(app,version);
        }
    }

    /**
     * 查询对象数据
     */
    public static <T> T query(String url,Class<T> clazz){
        // Offline means useStaleData is true, so an entry past its expiry is still returned;
        // online, only unexpired entries come back. Both paths return null for a locked entry.
        String data = helper.queryData(url, !isNetworkAvailable());
        if(!TextUtil.isEmpty(data)){
            return ParseUtil.parseObject(data,clazz);
        }
        // Null covers a missing, expired, locked or empty entry alike.
        return null;
    }

    /**
     * 查询String data
     */
    public static String query(String url){
        return helper.queryData(url, !isNetworkAvailable());
    }

    /**
     * 查询对象Extra
     */
    public static <T> T queryExtra(String url,Class<T> clazz){
        String data = helper.queryExtraData(url);
        if(!TextUtil.isEmpty(data)){
            return ParseUtil.parseObject(data,clazz);
        }
        return null;
    }

    /**
     * 查询集合数据
     */
    public static <T> List<T> queryList(String url,Class<T> clazz){
        String data = helper.queryData(url, !isNetworkAvailable());
        if(!TextUtil.isEmpty(data)){
            return ParseUtil.parseArray(data,clazz);
        }
        return null;
    }

    /**
     * 查询集合数据
     */
    public static <T> List<T> queryListExtra(String url,Class<T> clazz){
        String data = helper.queryExtraData(url);
        if(!TextUtil.isEmpty(data)){
            return ParseUtil.parseArray(data,clazz);
        }
        return null;
    }

    /**
     * 更新缓存数据
     */
    public static void update(String url,Object object,long cacheTime){
        if(!TextUtil.isEmpty(url)){
            update(url,object,null,cacheTime);
        }
    }

    /**
     * A null object or extra becomes a null string, and the helper skips the write entirely when
     * both are empty.
     */
    public static void update(String url,Object object,Object extraObject,long cacheTime){
        if(!TextUtil.isEmpty(url)){
            String data = null;
            if(object != null){
                data = JSON.toJSONString(object);
            }
            String extra = null;
            if(extraObject != null){
                extra = JSON.toJSONString(extraObject);
            }
            helper.updateCacheData(url, data, extra, cacheTime);
        }
    }

    public static void updateExtra(String url,Object extraObject){
        if(!TextUtil.isEmpty(url)){
            // With cacheTime 0, a URL that has no row yet gets a new row whose expiry is the
            // current time, so its main data counts as expired at once; an existing row keeps its
            // expiry.
            update(url, null, extraObject,0);
        }
    }

    public static void updateForce(String url,boolean isForce){
        if(!TextUtil.isEmpty(url)){
            // isForce true locks the entry, so queries of its data return null until it is set
            // false again.
            helper.updateForce(url,isForce);
        }
    }

}
