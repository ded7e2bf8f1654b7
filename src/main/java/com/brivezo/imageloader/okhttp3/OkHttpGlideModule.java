package com.brivezo.imageloader.okhttp3;

/**
 * Glide 3 的 okhttp3 模块（GlideModule），取自 okhttp3-integration：网络图片经 OkHttp 加载。
 * DefaultImageLoaderModule 继承它，并在 AndroidManifest.xml 中以 meta-data 注册。
 */
public class OkHttpGlideModule extends com.bumptech.glide.integration.okhttp3.OkHttpGlideModule {
}
