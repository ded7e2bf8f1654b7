/*
 * Shows a centered custom toast holding an icon and a message. The public overloads choose the
 * duration, short or long, take the message as text or as a string resource id resolved through
 * TextUtil.getString, and take the icon as a drawable id or an image URL. Each forwards to one of
 * two private builders that inflate toast_complex_content, fill its tv_message and iv_icon views,
 * and show a new Toast carrying that view.
 */
package com.brivezo.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivezo.android.R;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

public class ToastComplexUtils {
	
	/**
	 * 显示带图片的提示
	 * @param iconRes 小图标资源id
	 */
	private static void showWithIconResource(Context context, String message, int iconRes, int duration){
		 // A fresh layout is inflated on every call, so each toast owns its own views.
		 final View view = ViewUtil.inflate(context, R.layout.toast_complex_content);
		 TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
		 ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
		 // The icon is set straight from a drawable resource id.
		 ivIcon.setImageResource(iconRes);

	     // message is already a string here; the int overloads resolve their resource ids before
	     // calling in.
	     tvMessage.setText(message);

	     // The Toast is built with its constructor and a custom view rather than makeText, because
	     // the content is the inflated icon-and-text layout.
	     Toast toast = new Toast(context);
	      toast.setView(view);
	      toast.setDuration(duration);// 设置Toast显示的时间长度,LENGTH_LONG显示时间较长,LENGTH_SHORT则较短  
	      toast.setGravity(Gravity.CENTER, 0, 0);// 设置显示的位置,居中  
	      toast.show();
	}


    /**
     * 显示带图片的提示
     *
     * @param iconUrl   小图标地址
     */
    private static void showWithIconUrl(Context context, String message, String iconUrl, int duration) {
        final View view = ViewUtil.inflate(context, R.layout.toast_complex_content);

        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        // Unlike showWithIconResource, the icon is fetched by URL through the shared ImageLoader
        // instance.
        ImageLoader.getInstance().displayImage(iconUrl, ivIcon);// 显示图片

        tvMessage.setText(message);

        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);// 设置Toast显示的时间长度,LENGTH_LONG显示时间较长,LENGTH_SHORT则较短
        toast.setGravity(Gravity.CENTER, 0, 0);// 设置显示的位置,居中
        toast.show();
    }
	
	/**
	 * 短时间显示Toast
	 */
	public static void showShort(Context context, String toast, int drawableId) {
		// Drawable-id overloads route here with LENGTH_SHORT or LENGTH_LONG; a text message is
		// passed through unchanged.
		showWithIconResource(context, toast, drawableId, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 短时间显示Toast
	 */
	public static void showShort(Context context, int messageId, int drawableId) {
		// The message resource is turned into text first, because the builder only accepts a
		// string.
		showWithIconResource(context, TextUtil.getString(context, messageId), drawableId, Toast.LENGTH_SHORT);
	}

	/**
	 * 长时间显示Toast
	 */
	public static void showLong(Context context, String toast, int drawableId) {
		showWithIconResource(context, toast, drawableId, Toast.LENGTH_LONG);
	}
	
	/**
	 * 长时间显示Toast
	 */
	public static void showLong(Context context, int messageId, int drawableId) {
		showWithIconResource(context, TextUtil.getString(context, messageId), drawableId, Toast.LENGTH_LONG);
	}

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, String toast, String iconUrl) {
        // The URL overloads mirror the drawable ones but route to showWithIconUrl.
        showWithIconUrl(context, toast, iconUrl, Toast.LENGTH_SHORT);
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, int messageId, String iconUrl) {
        showWithIconUrl(context, TextUtil.getString(context, messageId), iconUrl, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(Context context, String toast, String iconUrl) {
        showWithIconUrl(context, toast, iconUrl, Toast.LENGTH_LONG);
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(Context context, int messageId, String iconUrl) {
        showWithIconUrl(context, TextUtil.getString(context, messageId), iconUrl, Toast.LENGTH_LONG);
    }

	
}
