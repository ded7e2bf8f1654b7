/*
 * Keeps one shared instance that holds the current OkHttp client and call for cancelling. It also
 * decides whether a URL repeats one requested within the last second. setUrl records the URL and
 * sets the flag that isRepeatRequest reports.
 */
package com.brivezo.net.bak;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 请求处理规则类
 */
class RequestRule {

    /**
     * volatile together with the double-checked lock in getRequestRule, so one instance is created
     * and other threads see it fully built.
     */
    private static volatile RequestRule instance = null;
    private String url;
    private Call call = null;
    private OkHttpClient okHttpClient;
    private List<String> urlHistory = new ArrayList<>();
    private boolean repeatRequest = false;
    private Map<Long, String> urlTimes = new HashMap<>();

    public static RequestRule getRequestRule(){
        if (instance == null){
            synchronized (RequestRule.class) {
                if (instance == null) {
                    instance = new RequestRule();
                }
            }
        }
        return instance;
    }

    /**
     * 取消所有请求
     */
    public void cancelAllRequest(Context context){
        if (okHttpClient != null){
            okHttpClient.dispatcher().cancelAll();
        }
    }

    /**
     * 取消当前请求
     */
    public void cancel(){
        if (call != null){
            call.cancel();
        }
    }

    public Call getCall(){
        return call;
    }

    public void setCall(Call call){
        this.call = call;
    }

    public OkHttpClient getOkHttpClient(){
        return okHttpClient;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient){
        this.okHttpClient = okHttpClient;
    }

    public boolean isRepeatRequest(){
        return repeatRequest;
    }

    public String getUrl(){
        return url;
    }

    /**
     * 判断是否为重复请求：
     * 1秒以内请求相同的url视为重复请求
     * @param url 请求的url地址
     */
    public void setUrl(String url){
        // Only the latest distinct URL is tracked. For example, a at t=0 is new, stored with time
        // 0, and not a repeat. a at t=500 is 500 ms after 0, so it is a repeat, and 0 stays the
        // reference. a at t=1200 resets the reference to 1200 and is not a repeat. b clears
        // everything and starts over.
        this.url = url;
        if (urlHistory.contains(url)){
            for (Map.Entry<Long, String> entry : urlTimes.entrySet()){
                long time = entry.getKey();
                String tempUrl = entry.getValue();
                //与第一次请求的url比较
                if (url.equals(tempUrl) || url == tempUrl){
                    //判断是否超过1秒
                    if (System.currentTimeMillis() - time < 1000){
                        //1秒内
                        repeatRequest = true;
                        return;
                    }else {
                        //超过1秒
                        urlTimes.clear();
                        urlTimes.put(System.currentTimeMillis(), url);
                        break;
                    }
                }
            }
        }else {
            urlHistory.clear();
            urlTimes.clear();
            urlHistory.add(url);
            urlTimes.put(System.currentTimeMillis(), url);
        }
        repeatRequest = false;
    }

}
