/*
 * Adds a response cache keyed by mRequestKey to BaseRequest. Caching works only when APIServices
 * enables it globally and a positive validity has been set. getResponseCacheData rebuilds an
 * HttpResponse from the stored text and returns it if it is a success and, unless validity is
 * ignored, still fresh; saveCacheData stores response.data only when it passes the legality and
 * success checks. Subclasses must override isResponseSucceed, which throws here, before either
 * path can get past that check.
 */
package com.brivezo.net.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.cache.CacheData;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.core.APIServices;
import com.brivezo.net.core.Cacheable;
import com.brivezo.net.exception.HttpResponseIllegalException;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.handler.JSONResponseHandler;
import com.brivezo.net.util.Utils;

import java.util.concurrent.TimeUnit;

public class BaseCacheRequest extends BaseRequest implements Cacheable {

    // 0: 正常缓存, 1: 读取缓存并忽略有效期, 2: 不读取缓存
    private int cacheMode = LOAD_CACHE_NORMAL;
    /**
     * Zero by default, which keeps caching off until a positive validity is set, because
     * isCacheEnabled requires a value above zero.
     */
    private long cacheValidityMillis;

    public BaseCacheRequest(String url, RequestParams params) {
        super(url, params);
    }

    @Override
    public Cacheable setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    @Override
    public BaseCacheRequest setCacheValidity(long cacheValidity) {
        // The value is taken as milliseconds; negatives are rejected and zero turns caching off.
        if (cacheValidity < 0) {
            throw new IllegalArgumentException("validity < 0");
        }
        cacheValidityMillis = cacheValidity;
        return this;
    }

    @Override
    public BaseCacheRequest setCacheValidity(long cacheValidity, @NonNull TimeUnit unit) {
        if (cacheValidity < 0) {
            throw new IllegalArgumentException("validity < 0");
        }
        long millis = unit.toMillis(cacheValidity);
        // Conversion can truncate to zero, e.g. 500 microseconds gives 0 ms; that is rejected so a
        // positive setting never silently disables the cache.
        if (millis == 0 && cacheValidity > 0) {
            throw new IllegalArgumentException("Validity too small.");
        }
        cacheValidityMillis = millis;
        return this;
    }

    protected void saveCacheData(HttpResponse response) {
        // response 为空
        if (response == null) {
            return;
        }
        // 请求Key不存在
        if (TextUtils.isEmpty(mRequestKey)) {
            return;
        }
        // 不支持缓存
        if (!isCacheEnabled()) {
            return;
        }
        // 数据不合法
        if (!isResponseDataLegal(response)) {
            return;
        }
        // 返回码不正确
        if (!isResponseSucceed(response)) {
            return;
        }

        // Only the raw data string is stored; getResponseCacheData later rebuilds a full
        // HttpResponse from it with makeHttpResponse.
        RequestCacheManager.getInstance().saveCacheData(mRequestKey, response.data);
    }

    protected HttpResponse getResponseCacheData() {
        // 没有请求Key或不支持缓存
        if (TextUtils.isEmpty(mRequestKey) || !isCacheEnabled()) {
            return null;
        }
        // 不读取缓存
        if (cacheMode == LOAD_NO_CACHE) {
            return null;
        }

        // 获取缓存数据
        HttpResponse httpResponse = null;
        CacheData cacheData = RequestCacheManager.getInstance().getCacheData(mRequestKey);
        if (cacheData != null && !TextUtils.isEmpty(cacheData.data)) {
            try {
                // A parse failure is only printed; the null result then falls through to the
                // warning below.
                httpResponse = makeHttpResponse(cacheData.data);
            } catch (HttpResponseIllegalException e) {
                e.printStackTrace();
            }
        }
        if (httpResponse == null) {
            log(Log.WARN, "Fetch cache data failed.", "Cache mode: " + describeCacheMode(),
                    "Failure reason: Make response failed, get http response is null.");
            return null;
        }

        // 判断返回码及缓存是否过期
        if (!isResponseSucceed(httpResponse) || (cacheMode != LOAD_CACHE_IGNORE_VALIDITY && !isCacheDataValidity(cacheData))) {
            log(Log.WARN, "Fetch cache data failed.", "Cache mode: " + describeCacheMode(),
                    "Cache create time: " + Utils.formatTime(cacheData.createTime),
                    "Cache expired time: " + Utils.formatTime(cacheData.createTime + cacheValidityMillis),
                    "Failure reason: Cache is expired.");
            return null;
        }

        if (isLoggable()) {
            log(Log.INFO, "Fetch cache data succeed.", "Cache mode: " + describeCacheMode(),
                    "Cache create time: " + Utils.formatTime(cacheData.createTime),
                    "Cache expired time: " + Utils.formatTime(cacheData.createTime + cacheValidityMillis),
                    "--> Response: ", httpResponse.toString());
        }
        return httpResponse;
    }

    protected boolean isCacheEnabled() {
        return APIServices.getInstance().isCacheEnabled() && cacheValidityMillis > 0;
    }

    protected boolean isCacheDataValidity(CacheData cacheData) {
        // Also rechecks isCacheEnabled, so turning caching off globally makes every stored entry
        // count as stale.
        return isCacheEnabled() && cacheData.createTime + cacheValidityMillis > System.currentTimeMillis();
    }

    protected boolean isResponseDataLegal(HttpResponse response) {
        if (TextUtils.isEmpty(response.data)) {
            return false;
        }

        // 验证返回数据是否有问题
        if (responseHandler == null || !(responseHandler instanceof JSONResponseHandler)) {
            return true;
        }

        String jsonParseValue = "";
        JSONResponseHandler handler = (JSONResponseHandler) responseHandler;
        try {
            JSONObject json = JSON.parseObject(response.data);
            // Reads the value under the handler's parse key; a parse error or an empty value
            // rejects the data.
            jsonParseValue = Utils.parseString(json, handler.getJsonParseKey());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (TextUtils.isEmpty(jsonParseValue)) {
            return false;
        }

        // The last test only needs a colon in that value, e.g. "{"a":1}" passes while "[]" or a
        // plain word does not.
        return jsonParseValue.contains(":");
    }

    protected boolean isResponseSucceed(HttpResponse response) {
        // Always throws, so a subclass that enables caching must override it; with caching off,
        // neither cache path reaches this call.
        throw new RuntimeException("You must override 'isResponseSucceed(HttpResponse response)' method to check response is succeed or not.");
    }

    private String describeCacheMode() {
        // An unrecognised mode is described as an empty string.
        return cacheMode == LOAD_CACHE_NORMAL ? "Normal cache mode."
                : (cacheMode == LOAD_NO_CACHE ? "Load data no cache."
                : (cacheMode == LOAD_CACHE_IGNORE_VALIDITY ? "Load cache and ignore validity." : ""));
    }
}
