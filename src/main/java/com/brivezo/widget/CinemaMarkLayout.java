/*
 * A horizontal row of small labels built from a comma-separated flag string. setFlags clears the
 * row, asks createMarkViews for one inflated FlatTextView per flag and adds them, or applies the
 * given visibility when none are produced. Labels are taken in order while their summed estimated
 * width stays below the screen width minus dp24; the label that reaches it and all after it are
 * dropped.
 */
package com.brivezo.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.flat.FlatTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 模拟PrefixIcon效果的文字
 * 
 */
public class CinemaMarkLayout extends LinearLayout {

	/**
	 * Only entries 8 and 9, 3D and IMAX, are compared against; matching tags are shown upper-case
	 * and bold.
	 */
	private static final String[] MARK_LABELS = new String[] { "热", "预售",
			"巨幕", "新", "惠", "座", "约", "抢", "3D", "IMAX" };

	public CinemaMarkLayout(Context context) {
		this(context, null);
	}

	public CinemaMarkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * 设置影院顶部的标签
	 * 
	 * @param flags
	 *            标签内容
	 */
	public void setFlags(String flags) {
		// Hides the row with GONE when no labels are produced.
		setFlags(flags, View.GONE);
	}

	public void setFlags(String flags, int gonePolicy) {
		removeAllViews();// 删除所有View,再添加
		FlatTextView[] flatViews = createMarkViews(flags);
		if (flatViews != null && flatViews.length > 0) {
			setVisibility(View.VISIBLE);
			for (FlatTextView flatView : flatViews) {
				addView(flatView);
			}
		} else {
			setVisibility(gonePolicy);
		}
	}

	/**
	 * 创建影院特色的TextView
	 */
	private FlatTextView[] createMarkViews(String flags) {
		String[] markArr = null;
		if (!TextUtils.isEmpty(flags)) {
			markArr = flags.split(",");
		}
		// 屏幕宽度-padding
		int canUseWidth = Configurators.getScreenWidth(getContext())
				- dimenToPx(R.dimen.dp24);
		if (markArr != null && markArr.length > 0) {
			// Twice the dp2 size in pixels; shifting left by one doubles it.
			int itemHorizontalSpace = dimenToPx(R.dimen.dp2) << 1;
			int itemTextWidth;
			int availableWidth = 0;
			int length = markArr.length;
			List<FlatTextView> list = new ArrayList<>();
			FlatTextView flatView;
			LinearLayout.LayoutParams paras;
			String tag;
			for (int i = 0; i < length; i++) {
				flatView = (FlatTextView) View.inflate(getContext(),
						com.brivezo.android.R.layout.widget_cinema_mark_text_view, null);
				tag = markArr[i];

				// 3D和IMAX 转为大写
				if (MARK_LABELS[8].equalsIgnoreCase(tag)
						|| MARK_LABELS[9].equalsIgnoreCase(tag)) {
					tag = tag.toUpperCase(Locale.getDefault());
					flatView.getPaint().setFakeBoldText(true);
				}
				flatView.setText(tag);
				flatView.setSingleLine();
				// Each label counts as its text width plus two spacings; with a 4-pixel dp2 the
				// spacing is 8, so a 24-pixel label counts as 40.
				itemTextWidth = measureTextWidth(flatView)
						+ itemHorizontalSpace * 2;
				availableWidth += itemTextWidth;
				// Stops at the first label that would reach the limit, even if later ones are
				// shorter.
				if (availableWidth >= canUseWidth) {
					break;
				}
				// 右边空出来 itemHorizontalSpace的像素
				paras = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				paras.setMargins(0, 0, itemHorizontalSpace, 0);
				flatView.setLayoutParams(paras);
				list.add(flatView);
			}
			if (list.size() > 0) {
				return list.toArray(new FlatTextView[list.size()]);
			}
		}
		// Null for an empty flag string or when not even the first label fits.
		return null;
	}

	private int measureTextWidth(TextView textView) {
		String text = textView.getText().toString();
		TextPaint p = textView.getPaint();
		// Adding 0.5 before the int cast rounds to the nearest pixel.
		return (int) (p.measureText(text) + 0.5f);
	}

    private int dimenToPx(int dimenId) {
        return ResourceUtil.dimen2px(getContext(), dimenId);
    }
	
}
