/*
 * Draws a TextView's text directly, keeping the line breaks of the standard layout but spreading
 * the characters of each non-final line to fill the content width. The constructor reads the force
 * flag and an optional line limit. onDraw walks the layout's lines up to that limit, using
 * drawJustifiedLine for justifiable lines and plain drawText for the rest. The shared fields textY
 * and contentWidth carry the current baseline and width between the two methods.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivezo.core.R;

/**
 * 两端对齐的TextView，使每行的宽度保持一致，效果如WPS的段落
 * 行数可通过jtvMaxLine属性控制，超出的部分在最后一行以省略号结尾
 */
public class JustifyTextView extends TextView
{
	private static final String ELLIPSIS = "...";

	private boolean forceJustify;
	
	private int maxLines;

	public JustifyTextView(Context context, AttributeSet attr)
	{
		super(context, attr);

		TypedArray typedArray = context.obtainStyledAttributes(attr,
				R.styleable.JustifyTextView);
		forceJustify = typedArray.getBoolean(
				R.styleable.JustifyTextView_jtvForceJustify, false);
		// -1 means no limit; a positive value also fixes the view height at that many lines
		// through setLines.
		maxLines = typedArray.getInt(R.styleable.JustifyTextView_jtvMaxLine, -1);
		typedArray.recycle();

		if (maxLines > 0) {
			setLines(maxLines);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	private int textY;
	private int contentWidth;

	@Override
	protected void onDraw(Canvas canvas)
	{
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

		contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		String text = getText().toString();
		int increase = getPaddingTop();
		// The first baseline is taken as the top padding plus the text size.
		textY = (int) (increase + getTextSize());

		Layout layout = getLayout();
		if (layout != null) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
			// The line advance applies the layout's spacing multiplier and extra spacing to the
			// font height. Each line then moves down one pixel less than that advance.
			textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

			int lineCount = layout.getLineCount();
			// At most maxLines lines are drawn; the last drawn line gets an ellipsis when more
			// lines were cut off.
			int neededLineCount = maxLines > 0 && lineCount > maxLines ? maxLines : lineCount;

			for (int i = 0; i < neededLineCount; i++) {
				int lineStart = layout.getLineStart(i);
				int lineEnd = layout.getLineEnd(i);
				float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
				String str = text.substring(lineStart, lineEnd);
				// A final line is drawn unstretched unless forceJustify is set. A line ending in a
				// newline closes a paragraph and is not stretched either.
				if (forceJustify || (i != neededLineCount - 1 && isJustifiable(str))) {
					drawJustifiedLine(canvas, str, lineWidth);
				} else {
					// Replaces the last two characters of the line with three dots.
					if (i == neededLineCount - 1 && lineCount > neededLineCount) {
						// 修改最后一行，添加省略号
						str = str.substring(0, str.length() - 2) + ELLIPSIS;
					}
					canvas.drawText(str, getPaddingLeft(), textY, paint);
				}
				textY += textHeight - 1;
			}
		}
	}

	/**
	 * Draws a leading pair of spaces or of ideographic spaces unchanged, then each remaining
	 * character on its own, adding an equal share of the leftover width after each one. The share
	 * is the content width minus the measured line width, divided by one less than the character
	 * count. For example, 20px left over on an 11-character line gives 2px per gap.
	 */
	private void drawJustifiedLine(Canvas canvas, String lineStr, float lineWidth)
	{
		float indentWidth = 0.0f;
		float dx = getPaddingLeft();
		if (startsWithIndent(lineStr)) {
			String indentStr = "  ";
			canvas.drawText(indentStr, dx, textY, getPaint());
			indentWidth = StaticLayout.getDesiredWidth(indentStr, getPaint());
			dx += indentWidth;
			lineStr = lineStr.substring(indentStr.length());
		}

		int cc = lineStr.length() - 1;
		int start = 0;
		// 12288 is U+3000, the full-width ideographic space, so this matches a two-character
		// full-width paragraph indent.
		if (lineStr.length() > 2 && lineStr.charAt(0) == 12288 && lineStr.charAt(1) == 12288) {
			String substr = lineStr.substring(0, 2);
			float dw = StaticLayout.getDesiredWidth(substr, getPaint());
			canvas.drawText(substr, dx, textY, getPaint());
			dx += dw;
			start = 2;
		}

		float obw = (contentWidth - lineWidth) / cc;
		for (int i = start; i < lineStr.length(); i++) {
			String temp = String.valueOf(lineStr.charAt(i));
			float cw = StaticLayout.getDesiredWidth(temp, getPaint());
			canvas.drawText(temp, dx, textY, getPaint());
			dx += cw + obw;
		}
	}

	/**
	 * 是否以两个空格开头
	 * 
	 * @param line
	 * @return
	 */
	private boolean startsWithIndent(String line)
	{
		return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
	}

	/**
	 * 是否需要对齐，用在当前行不是最后一行的时候使用，都需要对齐
	 * 
	 * @param line
	 * @return
	 */
	private boolean isJustifiable(String line)
	{
		return line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n';
	}

}
