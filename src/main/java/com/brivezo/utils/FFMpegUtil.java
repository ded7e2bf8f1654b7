/*
 * Runs ffmpeg commands through a shared FFmpeg instance and builds a command that scales a video
 * to 480 pixels high and crops a 360×480 window from it. execCMD creates the instance and loads
 * the binary on its first call, then executes. The static ffmpeg field is shared by every call,
 * and killRunningProcesses returns false until execCMD has run once.
 */
package com.brivezo.utils;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFMpegUtil {
    public static FFmpeg ffmpeg;
    private static final String TAG = "FFmpeg";

    private static void loadFFmpegBinary () {
        try {
            FFMpegUtil.ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure () {

                }
            });
        } catch (FFmpegNotSupportedException e) {

        }
    }

    public static void execCMD (Context context, String[] cmd, ExecuteBinaryResponseHandler handler) {
        if (ffmpeg == null) {
            ffmpeg = FFmpeg.getInstance(context);
            loadFFmpegBinary();
        }
        try {
            // If a command is already running, the handler is told of the failure and finished.
            FFMpegUtil.ffmpeg.execute(cmd, handler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            handler.onFailure(e.getMessage());
            handler.onFinish();
        }
    }

    public static String[] getConverVideoCMD (int width, int height, String outPath, String inPip) {
        String ch = "crop=360:480";

        int sh = 480;
        // Example with 1280×720: sw = 1280*480/720 = 853 and offset = 853/2 - 180 = 246, so the
        // crop takes 360 columns starting at x = 246. All division is integer, and a height of 0
        // throws ArithmeticException.
        int sw = width * sh / height;        /*get scale width*/
        int offset = sw / 2 - 180;
        String cw = offset+"";

        // outPath is used as the input after -i, and inPip is the output file.
        String cmd = "-y -i " + outPath + " -strict -2 -vf scale=" + sw + ':' + sh + "," + ch + ":" + cw + ":0 " + inPip;

        // Splitting on spaces turns a path that contains a space into several arguments.
        return (cmd).split(" ");
    }

    public static boolean killRunningProcesses () {
        return ffmpeg != null ? ffmpeg.killRunningProcesses() : false;
    }
}
