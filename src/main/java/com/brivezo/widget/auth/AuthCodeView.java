/*
 * Renders a fixed-length code entry as a row of drawn boxes over a hidden edit field. A
 * transparent LastInputEditText sits on top of a CodeView and takes all touches and typing. After
 * each edit, the text watcher splits the text into one character per slot in codes, moves
 * selectedIndex to the next empty box, notifies the listener, and redraws. CodeView paints the
 * boxes, the characters and a cursor that blinks every 800 ms in the box at selectedIndex. The
 * blink runs only while the view is attached to a window.
 */
package com.brivezo.widget.auth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brivezo.android.R;

public class AuthCodeView extends FrameLayout {

	/**
	 * Read by init() to size codes, to cap the input with a LengthFilter, and by
	 * notifyPasswordChanged to detect a full entry.
	 */
	private int passwordLength = 4;
	private IOnPasswordChangedListener listener;
	/**
	 * Holds one single-character string per box, with "" for an empty box; onDraw reads it
	 * directly.
	 */
	private String[] codes;
	private CodeView codeView;
	private LastInputEditText editText;
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			if (null != codeView) {
				int length = str.length();
				// The next box to fill is the current length; for example, "12" yields codes
				// {"1","2","",""} and a highlighted third box.
				selectedIndex = length;
				for (int i=0;i<codes.length;i++) {
					if (i<length) {
						codes[i] = str.substring(i, i + 1);
					} else {
						codes[i] = "";
					}
				}
				notifyPasswordChanged();
				codeView.invalidate();
			}
		}
	};
	/**
	 * -1 while the edit field lacks focus, so no box is highlighted; once four digits are typed it
	 * equals 4, which also matches no box.
	 */
	private int selectedIndex = -1;
	
	public AuthCodeView(Context context) {
		super(context);
		init();
	}

	public AuthCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AuthCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		codes = new String[passwordLength];
		
		
		editText = new LastInputEditText(getContext());
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// On gaining focus, highlight the box after the last typed character; on
					// losing it, highlight none.
					selectedIndex = editText.getEditableText().length();
				}else {
					selectedIndex = -1;
				}
				if (null != codeView) {
					codeView.invalidate();
				}
			}
		});
		// A transparent text color and background hide the real field, so only CodeView's drawing
		// is visible.
		editText.setTextColor(0);
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.setMaxEms(passwordLength);
		InputFilter[] filters = { new InputFilter.LengthFilter(passwordLength) };
		editText.setFilters(filters);
		editText.addTextChangedListener(textWatcher);
		editText.setMaxLines(1);
		editText.setSingleLine(true);
		editText.setGravity(Gravity.CENTER);
		editText.setCursorVisible(false);
		editText.setBackgroundColor(0);
		
		codeView = new CodeView(getContext());
		// CodeView is added first so the edit field is stacked above it and receives touches and
		// focus.
		addView(codeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	private void notifyPasswordChanged() {
		if (null != listener) {
			String password = getPassword();
			listener.onPasswordTextChanged(password);
			// The finish callback fires whenever the text reaches full length, after the
			// per-change callback.
			if (password.length() == passwordLength) {
				listener.onPasswordInputFinish(password);
			}
		}
	}
	
	
	public String getPassword() {
		// Reads the edit field, not codes, so it holds at most passwordLength characters because
		// of the LengthFilter.
		return editText.getEditableText().toString();
	}
	
	public void setIOnPasswordChangedListener(IOnPasswordChangedListener listener) {
		this.listener = listener;
	}
	
	public interface IOnPasswordChangedListener{
		
		void onPasswordInputFinish(String password);
		
		void onPasswordTextChanged(String password);
	}
	
	
	class CodeView extends View {
		
		private Paint borderPaint;
		private Paint textPaint;
		private Paint cursorPaint;
		
		private int textColor = Color.BLACK;
		
		private int selectedColor;
		private int normalColor;
		
		private float strokeWidth = 1f; // 1dp
		private float cursorWidth = 1f;
		
		/**
		 * 每个框的Rect
		 */
		private RectF boxRect;
		private RectF cursorRect;
		
		/**
		 * Written at the end of each onDraw; true only when some box index equals selectedIndex.
		 */
		boolean focused = false;
		private boolean cursorOn = false;

		private Runnable blinkTask = new Runnable() {

			@Override
			public void run() {
				invalidate();
				if (focused) {
					// Alternates the cursor while a box is active, and forces it off otherwise so
					// it is hidden on the next frame.
					cursorOn = !cursorOn ? true : false;
				} else {
					cursorOn = false;
				}
				// 800毫秒后调用本函数
				postDelayed(blinkTask, 500 + 300);
			}

		};

		public CodeView(Context context) {
			super(context);
			
			borderPaint = new Paint();
			textPaint = new Paint();
			cursorPaint = new Paint();
			
			selectedColor = Color.parseColor("#007dff");
			normalColor = Color.parseColor("#c5c5c5");
			textColor = Color.BLACK;
			boxRect = new RectF();
			cursorRect = new RectF();
			
			initPaints();
		}
		
		private void initPaints() {
			cursorPaint.setAntiAlias(true);
			cursorPaint.setColor(selectedColor);
			
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_20dp));
			textPaint.setColor(textColor);
			
			strokeWidth = getResources().getDimension(com.brivezo.core.R.dimen.dp1);
			cursorWidth = strokeWidth * 2;
			
			borderPaint.setAntiAlias(true);
			borderPaint.setStrokeWidth(strokeWidth);
			borderPaint.setStyle(Paint.Style.STROKE);
		}
		
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			
			// 开启光标闪动
			postDelayed(blinkTask, 500 + 300);
		}
		
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			
			// 取消光标闪动
			removeCallbacks(blinkTask);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			// The left and right stroke widths are taken off so outer borders are not clipped.
			final float viewWidth = getWidth() - strokeWidth * 2;
			final float viewWeight = getHeight();
			// The cursor is inset 15% of the height at top and bottom; for a height of 80 it runs
			// from y+12 to ey-12.
			final float cursorGap = 0.3f * viewWeight / 2;
			
			if (viewWeight == 0 || viewWidth == 0 || codes == null) {
				return;
			}
			
			// 绘制框框
			float x,y,ex,ey;
			// 框框的大小
			float squreWidth = viewWeight;
			// 框框间距
			float gap = (viewWidth - codes.length * squreWidth) / (codes.length - 1);
			
			// Boxes are squares as tall as the view, and the leftover width is shared between
			// them; for example, width 400, stroke 2 and height 80 give a usable 396 and a gap of
			// (396-320)/3 ≈ 25.3.
			x = strokeWidth;
			y = strokeWidth;
			ey = viewWeight - strokeWidth;
			
			boolean focused = false;
			for (int i = 0; i < codes.length; i++) {
				ex = x + squreWidth;

				boxRect.set(x, y, ex, ey);
				
				// Only the active box gets the cursor and the selected border color.
				if (i == selectedIndex) {
					focused = true;
					// 绘制光标
					float centerX = boxRect.centerX() - cursorWidth / 2;
					cursorRect.set(centerX, y + cursorGap, centerX + cursorWidth, ey - cursorGap);
					if (cursorOn) {
						canvas.drawRoundRect(cursorRect, 0, 0, cursorPaint);
					}
					// 绘制框框
					borderPaint.setColor(selectedColor);
				} else {
					// 绘制框框
					borderPaint.setColor(normalColor);
				}
				int round = 12;
				canvas.drawRoundRect(boxRect, round, round, borderPaint);
				
				// 绘制文字
				Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
				// Places the baseline so the glyph's ascent-to-descent span is vertically centered
				// in the box.
				final float baseline = (boxRect.bottom + boxRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
				if (null == codes[i]) {
					codes[i] = "";
				}
				canvas.drawText(codes[i], x + squreWidth / 2, baseline, textPaint);

				// The next box starts after this box's right edge plus the gap.
				x = ex + gap;
			}
			// A local flag is used so the field is updated once, after all boxes have been
			// checked.
			this.focused = focused;
		}
	}

}
