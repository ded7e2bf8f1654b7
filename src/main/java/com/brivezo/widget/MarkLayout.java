/*
 * Turns a comma-separated flag string into a row of small coloured text labels. setFlags clears
 * the row and asks createMarkViews for one inflated FlatTextView per entry. It adds them, or
 * applies the caller's visibility when none come back. Each label's colour comes from
 * getMarkColor.
 */
package com.brivezo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.brivezo.android.R;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.flat.FlatTextView;

import java.util.Locale;

/**
 * Show marks(热、惠等) for the text to let user pay attention to. Mark
 * contains both of the text and the text view's background.
 */
public class MarkLayout extends LinearLayout{

	/**
	 * markNames and markColors are parallel arrays with ten entries each: the name at index i uses
	 * the colour at the same index, so their order must match.
	 */
	private static final String[] markNames = { "热", "预售", "巨幕", "新", "惠", "座",
			"约", "抢", "3D", "IMAX" }; // 标签名称
	private static final int[] markColors = { R.color.mark_hot,
			R.color.mark_presell, R.color.mark_huge_screen, R.color.mark_new,
			R.color.mark_discount, R.color.mark_seat, R.color.mark_datemovie,
			R.color.mark_rob, R.color.mark_3d, R.color.mark_imax };

	public MarkLayout(Context context) {
		this(context, null);
	}

	public MarkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setFlags(String flags) {
		// By default the layout is hidden with GONE when the string yields no marks.
		setFlags(flags, GONE);
	}

	public void setFlags(String flags, int visibility) {
		removeAllViews();

		FlatTextView[] markViews = createMarkViews(flags);

		if (markViews == null || markViews.length <= 0) {
			setVisibility(visibility);
			return;
		}

		setVisibility(VISIBLE);
		for (FlatTextView textView : markViews) {
			addView(textView);
		}
	}

	private FlatTextView[] createMarkViews(String flags) {
		// 1.拆分多个标签的文字。格式如下："热,巨幕,座,3D"
		String[] markArray = TextUtils.isEmpty(flags) ? null : flags.split(",");

		if (markArray == null || markArray.length <= 0)
			return null;

		int padding = dimenToPx(com.brivezo.core.R.dimen.dp2);
		// The right margin is twice the dp2 padding in pixels and separates neighbouring labels.
		int margin = padding * 2;
		int length = markArray.length;

		FlatTextView[] markViews = new FlatTextView[length];

		for (int i = 0; i < length; i++) {
			FlatTextView textView = (FlatTextView) View.inflate(getContext(),
					R.layout.widget_mark_text_view, null);
			String markText = markArray[i];
			// Entries matching "3D" or "IMAX" in any case are upper-cased and drawn bold, e.g.
			// "imax" shows as "IMAX".
			if (markNames[8].equalsIgnoreCase(markText)
					|| markNames[9].equalsIgnoreCase(markText)) {
				markText = markText.toUpperCase(Locale.getDefault());
				textView.getPaint().setFakeBoldText(true); // 加粗显示
			}

			textView.setSelectorColors(getMarkColor(markText, i));
			textView.setText(markText);
			textView.setSingleLine();
			textView.setPadding(padding, 0, padding, 0);

			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, margin, 0);
			textView.setLayoutParams(params);

			markViews[i] = textView;
		}

		return markViews;
	}

	/**
	 * Matches the label against markNames case-insensitively. For an unknown label it falls back
	 * on its position. Example: in "热,IMAX,foo", "foo" at index 2 gets markColors[2 % 10], the
	 * huge-screen colour.
	 */
	private int getMarkColor(String markText, int index) {
		// 2.根据标签文字的内容，获取对应背景的颜色
		for (int i = 0; i < markNames.length; i++) {
			if (markNames[i].equalsIgnoreCase(markText)) {
				return resolveColor(markColors[i]);
			}
		}
		return resolveColor(markColors[index % markColors.length]);
	}

	private int resolveColor(int color) {
		return ResourceUtil.getColor(getContext(), color);
	}
	private int dimenToPx(int dimen) {
		return ResourceUtil.dimen2px(getContext(), dimen);
	}

}
