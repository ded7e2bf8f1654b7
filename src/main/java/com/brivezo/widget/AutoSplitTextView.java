/*
 * A TextView that, when measured with exact width and height after it already has a size, rewrites
 * its own text with explicit line breaks placed by measuring each character against the padded
 * width. setAutoSplitEnable(false) turns this off.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {
	private boolean autoSplitEnable = true;

	public AutoSplitTextView(Context context) {
		super(context);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setAutoSplitEnable(boolean autoSplitEnable) {
		this.autoSplitEnable = autoSplitEnable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getWidth and getHeight are still 0 before the first layout, so the first measure pass
		// leaves the text as it is.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				&& MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				&& getWidth() > 0 && getHeight() > 0 && autoSplitEnable) {
			String newText = splitTextToWidth(this);
			if (!TextUtils.isEmpty(newText)) {
				setText(newText);
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private String splitTextToWidth(TextView textView) {
		String text = textView.getText().toString();
		Paint paint = textView.getPaint();
		float textViewWidth = textView.getWidth()
				- textView.getPaddingLeft() - textView.getPaddingRight();
		String[] paragraph = text.replaceAll("\r", "").split("\n"); // 对段落操作
		StringBuilder stringBuffer = new StringBuilder();
		for (String t : paragraph) {
			float textWidth = paint.measureText(t);
			if (textWidth <= textViewWidth) {
				stringBuffer.append(t);
			} else {
				// 逐字累计宽度, 超出可用宽度时换行
				float temp = 0;
				for (int i = 0; i != t.length(); ++i) {
					char character = t.charAt(i);
					String string = String.valueOf(character);
					float characterWidth = paint.measureText(string);
					temp += characterWidth;
					// temp == characterWidth means this character starts a line; it is kept even
					// when wider than the view, which prevents an endless run of breaks.
					if (temp <= textViewWidth || temp == characterWidth) {
						stringBuffer.append(string);
					} else {
						stringBuffer.append("\n");
						// Step back so the overflowing character is measured again as the first on
						// the new line; at width 100 with 30-pixel characters, three fit (90) and
						// the fourth, reaching 120, moves down.
						i--;
						temp = 0;
					}
				}
			}
			stringBuffer.append("\n");
		}
		// Each paragraph got a trailing newline; the last is dropped unless the text ended with
		// one, so empty text yields an empty string that onMeasure ignores.
		if (!text.endsWith("\n")) {
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		return stringBuffer.toString();
	}

}
