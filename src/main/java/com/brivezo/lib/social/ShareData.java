/*
 * Mutable holder for share content handed to the per-platform share calls. Its fields are public
 * and set directly. The copy constructor makes a field-by-field copy. The setImage overloads turn
 * a Bitmap or a drawable resource into a PNG in the app cache, store its absolute path in image
 * and return this for chaining. isURLImage then tells a remote http or https image from such a
 * local path.
 */
package com.brivezo.lib.social;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Share content data entity.
 */
public class ShareData {

    /* Shared text. */
    public String text;
    /* Shared title. */
    public String title;
    /* Shared URL. */
    public String url;
    /* Shared image, url or local path. */
    public String image;
    /* Audio url. */
    public String audioUrl;
    public String site;
    public String siteUrl;
    public String webpage;

    /**
     * 分享的内容类型
     */
    public enum ShareType {
        text, image, audio, webpage, Text_Image_text, Audio_Text, Webpage_Text
    }

    /* Share content type. */
    public ShareType type;
    /* Local image path. */
    public String imagePath;
    /* Remote image url. */
    public String imageUrl;
    /* Link of the shared content. */
    public String link;
    /* Url behind the title. */
    public String titleUrl;

    public ShareData() {

    }

    /**
     * Copies every field, including type; the new object shares the same String references, and
     * Strings are immutable.
     */
    public ShareData(@NonNull ShareData shareData) {
        title = shareData.title;
        text = shareData.text;
        url = shareData.url;
        image = shareData.image;
        audioUrl = shareData.audioUrl;
        site = shareData.site;
        siteUrl = shareData.siteUrl;
        webpage = shareData.webpage;
        type = shareData.type;
        imagePath = shareData.imagePath;
        imageUrl = shareData.imageUrl;
        link = shareData.link;
        titleUrl = shareData.titleUrl;
    }

    /**
     * If saving fails, image becomes null, replacing any earlier value.
     */
    public ShareData setImage(@NonNull Context context, @NonNull Bitmap bitmap) {
        image = saveBitmapToCache(context, bitmap);
        
        return this;
    }

    public ShareData setImage(@NonNull Context context, @DrawableRes int bmpId) {
        Resources res = context.getResources();
        // decodeResource can return null for a resource that isn't a decodable bitmap; that null
        // reaches compress inside saveBitmapToCache, and its catch turns the result into a null
        // image.
        Bitmap bmp = BitmapFactory.decodeResource(res, bmpId);
        image = saveBitmapToCache(context, bmp);
        
        return this;
    }

    public boolean isURLImage() {
        if (image != null) {
            String temp = image.toLowerCase(Locale.getDefault());
            return temp.startsWith("http://")||temp.startsWith("https://");

        }

        return false;
    }

    /**
     * A single fixed name, so each save overwrites the previous image, and a path returned earlier
     * then points at the newest image.
     */
    private static final String IMAGE_FILE_NAME = "temp_share_image.png";

    private static String saveBitmapToCache(@NonNull Context context, @NonNull Bitmap bmp){
        String imgPath = null;//设置图片地址
        FileOutputStream b = null;
        try {
            File cacheDir = context.getCacheDir();
            File file = new File(cacheDir, IMAGE_FILE_NAME);
            // The old file is deleted and recreated so the PNG is written into an empty file.
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();

            imgPath = file.getAbsolutePath();
            b = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, b);
            b.flush();
            chmod("777", imgPath);
        } catch (Exception e) {
            e.printStackTrace();
            imgPath = null;
        } finally {
            // The stream is closed here whether or not compress succeeded; a close error is only
            // printed.
            try {
                if (b != null) b.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        return imgPath;
    }

    private static void chmod(@NonNull String permission, @NonNull String path) {
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ShareData{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", image=" + image +
                ", webpage='" + webpage + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", site='" + site + '\'' +
                ", siteUrl='" + siteUrl + '\'' +
                '}';
    }
}
