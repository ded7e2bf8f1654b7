/*
 * Registers with Glide a URL loader factory, so that GlideUrl models are fetched as InputStreams
 * through an OkHttpClient obtained from OkHttpClientManager.
 */
package com.brivezo.imageloader.okhttp3;

import android.content.Context;

import com.brivezo.net.core.OkHttpClientManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Glide 3 的 okhttp3 模块（GlideModule）：网络图片经应用自己的 OkHttpClient（OkHttpClientManager）加载，
 * 与接口请求共用连接池、调度器和拦截器。在 AndroidManifest.xml 中以 meta-data 注册；
 * DefaultImageLoaderModule 继承它，只设置缓存。
 */
public class OkHttpGlideModule implements GlideModule {

    /**
     * Changes no GlideBuilder option, so Glide's own defaults apply unless a subclass overrides
     * this.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // The client is obtained once when this registration runs and is handed to the factory,
        // which serves every GlideUrl-to-InputStream load after that.
        glide.register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkHttpClientManager.getInstance().createOkHttpClient()));
    }
}
