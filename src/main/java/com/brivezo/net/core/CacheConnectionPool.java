/*
 * Runs submitted APIRequest tasks on one process-wide cached thread pool, which is created when
 * the singleton holder loads.
 */
package com.brivezo.net.core;

import com.brivezo.net.request.APIRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 缓存任务使用线程池
 *
 */
public class CacheConnectionPool {

    private volatile static ExecutorService executor;

    private CacheConnectionPool(){
        executor = Executors.newCachedThreadPool();
    }

    public static CacheConnectionPool getInstance(){
        return SingletonHolder.instance;
    }

    public void start(APIRequest request){
        // Returns at once; the Future from submit is dropped, so any exception the request throws
        // stays inside it.
        executor.submit(request);
    }

    static class SingletonHolder {
        private static final CacheConnectionPool instance = new CacheConnectionPool();

        private SingletonHolder() {}
    }
}
