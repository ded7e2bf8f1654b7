/*
 * A ProgressBar that draws a line or an oval itself and falls back to platform drawing for any
 * other shape value, including the default 0. Shape, colours, stroke width and the indeterminate
 * flag come from styled attributes in init. setting, setProgressShape and the setters change them
 * later, keeping both Paint objects in sync. In indeterminate mode onDraw schedules its own next
 * frame and advances frame state each pass: index for bars, angles and rotation for the arc. In
 * determinate mode the stored progress is scaled against getMax().
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brivezo.core.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 加载动画控件
 */
public class ProgressBar extends android.widget.ProgressBar {

	/**
	 * A source-only marker with no listed values, so it does not restrict which ints are passed;
	 * only PROGRESS_SHAPE_OVAL and PROGRESS_SHAPE_LINE get custom drawing.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ProgressShape {

	}

	public static final int PROGRESS_SHAPE_OVAL = 1;
	public static final int PROGRESS_SHAPE_LINE = 2;

	/**
	 * 0 matches neither shape constant, so an unstyled bar draws as the platform ProgressBar.
	 */
	private static final int defaultShape = 0;
	private static final int defaultStrokeColor = Color.argb(255, 30, 136, 229);// #1e88e5

	private Paint strokePaint = new Paint(); // 笔触画笔
	private Paint backgroundPaint = new Paint(); // 背景画笔

	private int backgroundColor;// 背景色
	private int strokeColor;// 笔触颜色
	private float strokeWidth;// 笔触宽度

	@ProgressShape
	private int shape;// 进度条形状
	/**
	 * Mirrors the superclass flag; onDraw reads this copy to choose between animation and fixed
	 * progress.
	 */
	private boolean indeterminate;// 是否通过自动还是手动更新进度
	/**
	 * Holds the value exactly as passed to setProgress; onDraw, drawProgressArc and getProgress
	 * all read this copy.
	 */
	private int progress; // 当前进度值，取值范围 0~getMax();

	/**
	 * Cycles 0 to 7 in drawBars, giving an 8-frame bar animation.
	 */
	private int index = 0; // 条形动画帧索引
	/**
	 * The five fields below are the state machine for drawIndeterminateArc; they carry over
	 * between frames and are never reset.
	 */
	private int sweepAngle = 350; // 扇形角度
	private int startAngle = 0; // 扇形起始角度
	private float rotation = 0.0f; // 扇形旋转角度
	private int limit = 0; // 扇形上次起始角度

	public ProgressBar(Context context) {
		super(context);
		// The one- and two-argument constructors fall back to the brivezoProgressBarStyle theme
		// attribute for defaults.
		init(context, null, R.attr.brivezoProgressBarStyle, 0);
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, R.attr.brivezoProgressBarStyle, 0);
	}

	public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, 0);
	}

	public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		// defStyleRes does not reach the superclass; it is used only when reading this class's
		// attributes in init.
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	private  void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar,
				defStyleAttr, defStyleRes);

		shape = arr.getInteger(R.styleable.ProgressBar_pb_shape, defaultShape);
		// The default 0x0000 is fully transparent, so no background shows unless
		// pb_backgroundColor is set.
		backgroundColor = arr.getColor(R.styleable.ProgressBar_pb_backgroundColor, 0x0000);
		strokeColor = arr.getColor(R.styleable.ProgressBar_pb_strokeColor, defaultStrokeColor);
		strokeWidth = arr.getDimension(R.styleable.ProgressBar_pb_strokeWidth, 1);

		// Defaults to true. setIndeterminate also stores the value in the field that this local
		// shadows.
		boolean indeterminate = arr.getBoolean(R.styleable.ProgressBar_android_indeterminate, true);
		setIndeterminate(indeterminate);

		// The values are already copied into fields, so the array can be recycled before the
		// paints are built from them.
		arr.recycle();

		initPaints();
	}

	/**
	 * Changes the shape, mode, colour and width in one call. A width of 0 or less keeps the
	 * previous width, and the background colour is left as it is.
	 */
	public void setting(boolean indeterminate, @ProgressShape int shape,
			int strokeColor, float strokeWidth) {

		setIndeterminate(indeterminate);

		this.shape = shape;
		this.strokeColor = strokeColor;
		strokePaint.setColor(strokeColor);
		if (strokeWidth > 0) {
			this.strokeWidth = strokeWidth;
			strokePaint.setStrokeWidth(strokeWidth);
			backgroundPaint.setStrokeWidth(strokeWidth);
		}

		// 根据不同形状设置画笔样式
		if (shape == PROGRESS_SHAPE_LINE) {
			// Bars are filled rectangles, while the oval needs STROKE so its circle and arc draw
			// as rings.
			strokePaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setStyle(Paint.Style.FILL);
		} else {
			strokePaint.setStyle(Paint.Style.STROKE);
			backgroundPaint.setStyle(Paint.Style.STROKE);
		}

		// 重新绘制
		invalidate();
	}

	public void setProgressShape(@ProgressShape int shape) {
		this.shape = shape;

		// 根据不同形状设置画笔样式
		if (shape == PROGRESS_SHAPE_LINE) {
			strokePaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setStyle(Paint.Style.FILL);
		} else {
			strokePaint.setStyle(Paint.Style.STROKE);
			backgroundPaint.setStyle(Paint.Style.STROKE);
		}

		// 重新绘制
		invalidate();

	}

	/**
	 * Must run after init has read the attributes, because the paints copy colour, width and shape
	 * from those fields.
	 */
	private void initPaints() {
		// 初始化笔触画笔
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);
		// 初始化背景画笔
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStrokeWidth(strokeWidth);

		// 根据不同形状设置画笔样式
		if (shape == PROGRESS_SHAPE_LINE) {
			strokePaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setStyle(Paint.Style.FILL);
		} else {
			strokePaint.setStyle(Paint.Style.STROKE);
			backgroundPaint.setStyle(Paint.Style.STROKE);
		}
	}

	public void setStrokeColor(int color) {
		this.strokeColor = color;
		strokePaint.setColor(strokeColor);
		invalidate();
	}

	/**
	 * Unlike setting, this accepts any width, including 0 or negative values.
	 */
	public void setStrokeWidth(float width) {
		this.strokeWidth = width;
		strokePaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shape == PROGRESS_SHAPE_LINE) {

			// 总长度
			int width = getWidth();
			int height = getHeight();

			// The whole view is painted with the background paint first; the bars or the progress
			// rectangle are drawn over it.
			canvas.drawRect(0, 0, width, height, backgroundPaint);

			if (indeterminate) {

				drawBars(canvas);

				// Schedules the next bar frame 40 ms later, about 25 frames a second, so a full
				// 8-frame cycle takes about 320 ms.
				postInvalidateDelayed(40);

			} else {

				// 当前进度
				float progressWidth = progress * width * 1.0f / getMax();

				canvas.drawRect(0, 0, progressWidth, height, strokePaint);
			}

		} else if (shape == PROGRESS_SHAPE_OVAL) {

			// 外框（背景大圆）
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() - strokeWidth) * 0.5f, backgroundPaint);

			if (indeterminate) {

				// 绘制动态圆弧
				drawIndeterminateArc(canvas);

				// Requests another frame right away, so the arc's speed follows the display's
				// frame rate.
				invalidate(); // 不断重绘

			} else {

				// 绘制当前进度（圆弧）
				drawProgressArc(canvas);

			}

		} else { // 默认的
			super.onDraw(canvas);
		}

	}

	@Override
	public synchronized void setIndeterminate(boolean indeterminate) {
		super.setIndeterminate(indeterminate);

		this.indeterminate = indeterminate;

		// 刷新
		invalidate();
	}

	@Override
	public synchronized void setProgress(int progress) {
		// The superclass is updated first, then the raw value is kept here for drawing.
		super.setProgress(progress);

		this.progress = progress;

		// 刷新
		invalidate();
	}

	@Override
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 绘制当前进度圆弧
	 * @param canvas
	 */
	private void drawProgressArc(Canvas canvas) {
		// progress to degree
		float currentDegree = progress * 360 * 1.0f / getMax();

		RectF rectF = new RectF();
		// Insets the arc's bounds by half the stroke so the stroke is not clipped at the view's
		// edges.
		float spacing = strokeWidth * 0.5f;	// 空出画笔宽度，让线条更加平滑
		rectF.set(spacing, spacing, getWidth() - spacing, getHeight() - spacing);
		canvas.drawArc(rectF, -90, currentDegree, false, strokePaint);
	}

	/**
	 * 绘制动画
	 * @param canvas
	 */
	private void drawBars(Canvas canvas) {

		// 尺寸
		int height = getHeight();
		// All sizes scale with the width against a 900-unit design width. At 900 px and index 0
		// the bars are 5, 145, 260, 255, 160, 55 and 10 px, with 10 px gaps.
		float space = getWidth() * 10 / 900.0f; 	// 间距
		float scale = getWidth() * 5 / 900.0f;	//	变化指标
		float initial = getWidth() * 260 / 900.0f;
		float w1 = getWidth() * 255 / 900.0f;
		float w2 = getWidth() * 160 / 900.0f;
		float w3 = getWidth() * 55 / 900.0f;
		float w4 = getWidth() * 10 / 900.0f;

		float w6 = scale * (index * 2 + 1);
		// Grows by one scale step per frame for indexes 0 to 4, then shrinks; on a 900 px bar,
		// index 4 gives 280 and index 6 gives 270.
		float w5 = initial + ((index > 4) ? (8 - index) * scale : index * scale);
		float w2_1 = w1 - (index * scale * 2);
		float w2_2 = w2 - (index * scale * 2);
		float w2_3 = w3 - (index * scale);
		float w2_4 = w4 - (index * scale);
		// w2_4 turns negative once index times scale passes w4, from index 3 on a 900 px bar (10 -
		// 15), and is clamped to 0 so no rectangle with a negative width is drawn.
		float w2_4_1 = w2_4 > 0 ? (w2_4) : 0;
		// The second bar takes what is left of the width after the other six widths and one gap.
		float w2_5 = getWidth() - w6 - w5 - w2_1 - w2_2 - w2_3 - w2_4_1
				- space;
		float widthPosition = 0;

		// 绘制竖矩形
		canvas.drawRect(widthPosition, 0, widthPosition + w6, height,
				strokePaint);

		widthPosition += w6;
		widthPosition += space;
		canvas.drawRect(widthPosition, 0, widthPosition + w2_5, height,
				strokePaint);

		widthPosition += w2_5;
		widthPosition += space;
		canvas.drawRect(widthPosition, 0, widthPosition + w5, height,
				strokePaint);

		widthPosition += w5;
		widthPosition += space;
		canvas.drawRect(widthPosition, 0, widthPosition + w2_1, height,
				strokePaint);

		widthPosition += w2_1;
		widthPosition += space;
		canvas.drawRect(widthPosition, 0, widthPosition + w2_2, height,
				strokePaint);

		widthPosition += w2_2;
		widthPosition += space;
		canvas.drawRect(widthPosition, 0, widthPosition + w2_3, height,
				strokePaint);

		widthPosition += w2_3;
		widthPosition += space;
		canvas.drawRect(widthPosition, 0, widthPosition + w2_4_1, height,
				strokePaint);

		// Advances one frame per draw and wraps after 7.
		index++;
		if (index > 7) {
			index = 0;
		}

	}

	/**
	 * 绘制动画（圆弧）
	 * @param canvas
	 */
	private void drawIndeterminateArc(Canvas canvas) {
		// After a reset the start stays fixed at limit and the sweep grows by 6 per frame (1, 7,
		// 13 and so on), so the arc lengthens.
		if (startAngle == limit) {
			sweepAngle += 6;
		}

		// Once the sweep reaches 290, the start moves up by 6 while the sweep drops by 6. The head
		// stays at limit + 295 while the tail chases it.
		if (sweepAngle >= 290 || startAngle > limit) {
			startAngle += 6;
			sweepAngle -= 6;
		}

		// 重新开始滑动
		if (startAngle > limit + 290) {
			limit = startAngle;
			startAngle = limit;
			sweepAngle = 1;
		}

		// On top of the arc's own motion, the whole canvas turns by 4 more degrees each frame
		// around the view's centre.
		rotation += 4.0f;
		canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);

		RectF rectF = new RectF();
		float spacing = strokeWidth * 0.5f;	// 空出画笔宽度，让线条更加平滑
		rectF.set(spacing, spacing, getWidth() - spacing, getHeight() - spacing);
		canvas.drawArc(rectF, startAngle, sweepAngle, false, strokePaint);
	}

}
