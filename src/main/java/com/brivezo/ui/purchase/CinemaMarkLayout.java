/*
 * Shows a horizontal row of mark labels parsed from a comma-separated string. Each mark is
 * inflated as its own view and measured. Labels are added until their running width reaches the
 * screen width minus 24dp. "3D" and "IMAX" are uppercased and drawn with fake bold. With no label
 * to show, the layout takes the visibility the caller supplied.
 */
package com.brivezo.ui.purchase;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.flat.FlatTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CinemaMarkLayout extends LinearLayout {

	/**
	 * Only indices 8 and 9 are read here, for the bold check.
	 */
	private static final String [] markTexts = { "热", "预售", "巨幕", "新", "惠", "座", "约", "抢", "3D", "IMAX"};

	public CinemaMarkLayout(Context context) {
		this(context, null);
	}

	public CinemaMarkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setFlags(String flags) {
		// With no marks the layout is hidden with GONE.
		setFlags(flags, GONE);
	}

	public void setFlags(String flags, int emptyVisibility) {
		// Old labels are removed first, so repeated calls replace the row rather than append to
		// it.
		removeAllViews();
		FlatTextView [] labels = createMarkViews(flags);
		if (labels != null && labels.length > 0) {
			setVisibility(VISIBLE);
			for (FlatTextView label : labels) {
				addView(label);
			}
		} else {
			setVisibility(emptyVisibility);
		}
	}

	private FlatTextView[] createMarkViews(String flags) {
		String [] values = null;
		if (!TextUtils.isEmpty(flags)) {
			values = flags.split(",");
		}

		// Width budget: screen width minus 24dp.
		int screenWidth = (Configurators.getScreenWidth(getContext()) - dimen2px(R.dimen.dp24));
		if (values != null && values.length > 0) {
			int widthCount = 0;
			// Shifting left by one doubles dp2, so the margin is 4dp and the padding allowance
			// 8dp; at 3 px per dp those are 12 and 24 px.
			int rightMargin = dimen2px(R.dimen.dp2) << 1;
			int textWidthPadding = rightMargin * 2;
			List<FlatTextView> views = new ArrayList<>();
			for (int idx = 0, count = values.length; idx < count; idx++) {
				String mark = values[idx];
				FlatTextView label = (FlatTextView) View.inflate(getContext(),
						com.brivezo.android.R.layout.widget_cinema_mark_text_view, null);
				// 3D、IMAX类型的需要加粗
				if (markTexts[8].equalsIgnoreCase(mark) || markTexts[9].equalsIgnoreCase(mark)) {
					mark = mark.toUpperCase(Locale.getDefault());
					label.getPaint().setFakeBoldText(true);
				}

				label.setText(mark);
				label.setSingleLine();
				int textWidth = measureTextWidth(label);
				// The running total counts text plus allowance. With a 300 px budget and labels of
				// 112 px each, the totals are 112, 224 and 336, so the third label and all later
				// ones are dropped.
				widthCount += (textWidth + textWidthPadding);
				if (widthCount >= screenWidth) {
					break;
				}

				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, rightMargin, 0);
				label.setLayoutParams(layoutParams);
				views.add(label);
			}

			if (views.size() > 0) {
				return views.toArray(new FlatTextView[views.size()]);
			}
		}
		// null when flags is empty or no label fits; setFlags treats that the same as no marks.
		return null;
	}

	private int measureTextWidth(TextView textView) {
		TextPaint textPaint = textView.getPaint();
		float width = textPaint.measureText(textView.getText().toString());
		// Rounds to the nearest pixel: 37.6 becomes 38.
		return (int) (width + 0.5F);
	}

	private int dimen2px(int dimension) {
		return ResourceUtil.dimen2px(getContext(), dimension);
	}
}
