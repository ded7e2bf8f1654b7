package com.brivezo.lib.media.lame;

/**
 * <p/>
 * 音频转码器(音频格式转换)
 */
public class Lame {
    static {
        // Loading the native "lame" library in the static initializer guarantees it is loaded
        // before any native method below can be called.
        System.loadLibrary("lame");
    }

    /**
     * @param inSampleRate  输入采样率
     * @param outChannel    输出通道
     * @param outSampleRate 输出采样率
     * @param outBitrate    输出比特率
     */
    public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate) {
        // Convenience overload that always passes quality 7 to the native init.
        init(inSampleRate, outChannel, outSampleRate, outBitrate, 7);
    }

    /**
     * 编码
     *
     * @param buffer_l  输入单声道
     * @param buffer_r  如果是立体音，只需输入两个数据(max:8192)
     * @param samples   每个声道在buffer中的样本数 sample=size/2
     * @param mp3buf    muffer存放编码后的mp3数据(recommended:8k)
     * @return mp3编码后的字节数
     */
    public static native int encode(short[] buffer_l, short[] buffer_r,
                                    int samples, byte[] mp3buf);

    /**
     * flush
     *
     * @param mp3buf muffer存放编码后的mp3数据(recommended:8k)
     * @return mp3最后编码后的字节数
     */
    public static native int flush(byte[] mp3buf);

    /**
     * free LAME encoder
     */
    public static native void close();

    /**
     * 初始化lame编码
     *
     * @param inSampleRate  输入采样率
     * @param outChannel    输出通道
     * @param outSampleRate 输出采样率
     * @param outBitrate    输出比特率
     * @param quality       编码质量
     */
    public static native void init(int inSampleRate, int outChannel, int outSampleRate,
                                   int outBitrate, int quality);

}
