/*
 * Draws a row of icons whose fill shows a score against a maximum, and lets the user set that
 * score by tapping or dragging. Attributes or the setters supply the full, half and empty
 * drawables, the icon count, the gravity and the spacing. updateLayout turns the view size into
 * per-cell rectangles in cellBounds, and onDraw fills each cell by comparing its threshold with
 * the score. Touch events convert the x position into a score snapped to half-cell steps, calling
 * setScore and onGradeChanged on each update, and onGradeFinished when a gesture ends with a
 * different score.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brivezo.core.R;

public class GradeScoreView extends View
{

	/**
	 * 满分
	 */
	private static final float DEFAULT_MAX_SCORE = 10;

	private static final float DEFAULT_SCORE = 0;

	private static final int DEFAULT_COUNT = 5;

	private static final int GRAVITY_START = 1;

	private static final int GRAVITY_CENTER = 2;

	private static final int GRAVITY_END = 3;

	private Drawable fullDrawable;

	private Drawable noneDrawable;

	private Drawable halfDrawable;

	private int mGravity;

	private int drawablePadding;

	private double score;

	private double maxScore;

	private int count;

	private IOnGradeChangedListener listener;

	/**
	 * X of the down event inside a scrolling parent; a drag starts only once the finger moves more
	 * than touchSlop away from it.
	 */
	private float touchStartX;

	private int touchSlop;
	private boolean dragging;
	/**
	 * Score at ACTION_DOWN; onGradeFinished fires only if the score at the end of the gesture
	 * differs from it.
	 */
	private double scoreAtPress;

	/** 由触摸位置换算分数时附加的偏移量 */
	float touchOffset;

	public GradeScoreView(Context context)
	{
		super(context);
		initAttributes(context, null, 0);
	}

	public GradeScoreView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public GradeScoreView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	/**
	 * 初始化参数
	 * 
	 * @param attrs
	 */
	private void initAttributes(Context context, AttributeSet attrs, int defStyle)
	{
		// Each attribute falls back to a default: centre gravity, no padding, and a score of 0 out
		// of 10 across 5 icons. Drawables may be null, and without a full drawable nothing is
		// drawn.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ScoreView, defStyle, 0);
		fullDrawable = typedArray.getDrawable(R.styleable.ScoreView_fullDrawable);
		halfDrawable = typedArray.getDrawable(R.styleable.ScoreView_halfDrawable);
		noneDrawable = typedArray.getDrawable(R.styleable.ScoreView_noneDrawable);
		mGravity = typedArray.getInteger(R.styleable.ScoreView_scoreGravity, GRAVITY_CENTER);
		int defaultPadding = 0;
		drawablePadding = typedArray.getDimensionPixelOffset(R.styleable.ScoreView_paddingDrawable,
				defaultPadding);
		score = typedArray.getFloat(R.styleable.ScoreView_score, DEFAULT_SCORE);
		maxScore = typedArray.getFloat(R.styleable.ScoreView_scoreMax, DEFAULT_MAX_SCORE);
		count = typedArray.getInteger(R.styleable.ScoreView_scoreCount, DEFAULT_COUNT);
		typedArray.recycle();

		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (null != fullDrawable) {
			// cellBounds stays null until a layout pass has run; the first draw builds it and
			// schedules another draw instead of painting.
			if (null == cellBounds) {
				updateLayout();
				invalidate();
			} else {
				// Each cell covers maxScore/count points. With 10 points over 5 cells the unit is
				// 2. At a score of 7, the cells ending at 2, 4 and 6 are full. The cell ending at
				// 8 is within half a unit of 7, so it gets the half icon, or the empty one if no
				// half icon is set. The cell ending at 10 is empty.
				double scoreUnit = maxScore / count;
				for (int i = 0; i < count; i++) {
					Drawable scoreDrawable = null;
					double tempScore = scoreUnit * (i + 1);
					if (tempScore <= score) {
						scoreDrawable = fullDrawable;
					} else if (tempScore - score <= scoreUnit / 2) {
						scoreDrawable = null == halfDrawable ? noneDrawable : halfDrawable;
					} else {
						scoreDrawable = noneDrawable;
					}
					// Cells beyond fillCount have null bounds and are skipped.
					if (null != scoreDrawable && null != cellBounds && cellBounds[i] != null) {
						scoreDrawable.setBounds(cellBounds[i]);
						scoreDrawable.draw(canvas);
					}
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		updateLayout();
		invalidate();
		requestLayout();
	}

	private Rect[] cellBounds = null;

	private void updateLayout()
	{
		if (null != fullDrawable) {
			double actualScore = score / 2;
			int intrinsicWidth = fullDrawable.getIntrinsicWidth();// 获取资源的长度
			int intrinsicHeight = fullDrawable.getIntrinsicHeight();// 获取资源的高度
			int actualViewWidth = intrinsicWidth * count;
			int actualViewHeight = intrinsicHeight;

			// 计算固定大小，按照星星大小作为高度
			int viewWidth = getMeasuredWidth();
			int viewHeight = getMeasuredHeight();
			// Before measurement both sizes are 0, so the intrinsic size of count full icons
			// serves as both the measured size and the base for the cell size.
			if (viewHeight == 0 || viewWidth == 0) {
				setMeasuredDimension(actualViewWidth, actualViewHeight);
				viewWidth = actualViewWidth;
				viewHeight = actualViewHeight;
			}

			// Cells are scaled to the view height while keeping the icon's aspect ratio; a 20x20
			// icon in a 40px-high view gives 40px cells.
			int cellWidth = viewHeight * intrinsicWidth / intrinsicHeight;
			// With an empty drawable every cell is laid out. Without one, only the rounded
			// half-score count of cells get bounds and the rest stay blank; a score of 7 gives
			// (int)(3.5+0.5) = 4 cells.
			int fillCount = noneDrawable != null ? count : (int) (actualScore + 0.5);
			int contentWidth = cellWidth * fillCount + (fillCount - 1) * drawablePadding;
			// Offset is the horizontal slack. Start gravity and unknown values use 0, centre
			// halves it and end keeps all of it. It goes negative when the content is wider than
			// the view.
			int offset = (viewWidth - contentWidth);

			if (mGravity == GRAVITY_START) {
				offset = 0;
			} else if (mGravity == GRAVITY_CENTER) {
				offset /= 2;
			} else if (mGravity == GRAVITY_END) {
				// 靠右对齐，保留全部偏移
			} else {
				offset = 0;
			}

			if (cellBounds == null) {
				cellBounds = new Rect[count];
			}

			int topMargin = (viewHeight - viewHeight) / 2;
			// 计算每个图标的位置
			for (int i = 0; i < count; i++) {
				int left = drawablePadding * i + (i * cellWidth + offset);
				int right = left + cellWidth;
				if (i < fillCount) {
					cellBounds[i] = new Rect(left, topMargin, right, topMargin + viewHeight);
				} else {
					cellBounds[i] = null;
				}
			}
		}
	}

	/**
	 * Zero or negative ids leave the matching drawable unchanged, unlike setNoneDrawable, which
	 * clears it.
	 */
	public void setScoreDrawables(int fullStarId, int halfStarId, int noneStarId)
	{
		Resources resources = getContext().getResources();
		if (fullStarId > 0) {
			fullDrawable = resources.getDrawable(fullStarId);
		}
		if (halfStarId > 0) {
			halfDrawable = resources.getDrawable(halfStarId);
		}
		if (noneStarId > 0) {
			noneDrawable = resources.getDrawable(noneStarId);
		}
		updateLayout();
		invalidate();
		requestLayout();
	}

	/**
	 * Unlike the id overload, nulls are stored as given; a null full drawable stops all drawing.
	 */
	public void setScoreDrawables(Drawable fullDrawable, Drawable halfDrawable, Drawable noneDrawable)
	{
		this.fullDrawable = fullDrawable;
		this.halfDrawable = halfDrawable;
		this.noneDrawable = noneDrawable;
		updateLayout();
		invalidate();
		requestLayout();
	}

	/**
	 * 设置无星默认背景
	 * 
	 * @param noneDrawable
	 */
	public void setNoneDrawable(int noneDrawable)
	{
		Resources resources = getContext().getResources();
		if (noneDrawable > 0) {
			this.noneDrawable = resources.getDrawable(noneDrawable);
		} else {
			this.noneDrawable = null;
		}
		updateLayout();
		invalidate();
		requestLayout();
	}

	/**
	 * The value is stored unclamped. Layout is rebuilt because, when no empty drawable is set, the
	 * number of bounded cells depends on the score.
	 */
	public void setScore(double score)
	{
		this.score = score;
		updateLayout();
		invalidate();
		requestLayout();
	}

	public double getScore()
	{
		return score;
	}

	/**
	 * 滑动开始
	 */
	void beginDrag()
	{
		dragging = true;
	}

	void endDrag()
	{
		dragging = false;
		notifyGradeFinished(true);
	}

	private void notifyGradeFinished(boolean changed) {
		if (null != listener) {
			if (changed && score != scoreAtPress) {
				listener.onGradeFinished(score);
			}
		}
	}
	
	/**
	 * Walks up the parent chain and returns true at the first ViewGroup that delays its children's
	 * pressed state. That decides whether a press starts a drag at once or waits for the slop.
	 */
	public boolean isInScrollingContainer()
	{
		ViewParent p = getParent();
		while (p != null && p instanceof ViewGroup) {
			if (((ViewGroup) p).shouldDelayChildPressedState()) {
				return true;
			}
			p = p.getParent();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A disabled view does not consume events, so they pass through to the parent.
		if (!isEnabled()) {
			return false;
		}

		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			scoreAtPress = score;
			// Inside a scrolling parent, the down event only records its x, so the parent can
			// still take the gesture as a scroll. Elsewhere the drag starts at once and the parent
			// is told not to intercept.
			if (isInScrollingContainer()) {
				touchStartX = event.getX();
			} else {
				setPressed(true);
				beginDrag();
				updateScoreFromTouch(event);
				disallowParentIntercept();
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (dragging) {
				updateScoreFromTouch(event);
			} else {
				float x = event.getX();
				if (Math.abs(x - touchStartX) > touchSlop) {
					setPressed(true);
					beginDrag();
					updateScoreFromTouch(event);
					disallowParentIntercept();
				}
			}
		} else if (action == MotionEvent.ACTION_UP) {
			if (dragging) {
				setPressed(false);
				updateScoreFromTouch(event);
				endDrag();
			} else {
				// Touch up when we never crossed the touch slop threshold
				// should
				// be interpreted as a tap-seek to that location.
				beginDrag();
				updateScoreFromTouch(event);
				endDrag();
			}
			invalidate();
		} else if (action == MotionEvent.ACTION_CANCEL) {
			// A cancel ends the drag without reading a new position, so the score keeps its last
			// drag value and onGradeFinished can still fire.
			if (dragging) {
				endDrag();
				setPressed(false);
			}
			invalidate();
		}
		return true;
	}

	/**
	 * 滑动方式修改等级，滑动中的点是星星sub部分的中点，与预期的点击修改稍有不同
	 * 
	 * @param event
	 */
	private void updateScoreFromTouch(MotionEvent event)
	{
		// Maps x inside the padding to a fraction of maxScore, truncates to whole cells, and adds
		// half a cell when the remainder is at least half a cell. With a maximum of 10 over 5
		// cells, x at 73% gives 7.3. 7.3/2 truncates to 3 cells, which is 6 points. The remainder
		// of 1.3 is at least 1, so half a cell is added, giving 7.
		int width = getWidth();
		int available = width - getPaddingLeft() - getPaddingRight();
		float scale;
		float offset = 0;
		int x = (int) event.getX();

		if (x < getPaddingLeft()) {
			scale = 0.0f;
		} else if (x > width - getPaddingRight()) {
			scale = 1.0f;
		} else {
			scale = ((float) (x - getPaddingLeft())) / (float) available;
			offset = touchOffset;
		}

		float valueUnit = (float) ((scale * maxScore) + offset);
		double valuePerStar = getProgressPerStar();
		double value = (int) (valueUnit / valuePerStar) * valuePerStar;
		if (valueUnit % valuePerStar >= valuePerStar / 2.0) {
			value += valuePerStar / 2.0;
		}
		setScore(value);
		if (null != listener) {
			listener.onGradeChanged(score, true);
		}
	}

	/**
	 * 返回每颗星星的大小
	 * 
	 * @return
	 */
	private double getProgressPerStar()
	{
		// A count of zero or less falls back to 1 point per cell instead of dividing by it.
		if (count > 0) {
			return maxScore / count;
		} else {
			return 1;
		}
	}

	private void disallowParentIntercept()
	{
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	public void setIOnGradeChangedListener(IOnGradeChangedListener listener)
	{
		this.listener = listener;
	}

	public interface IOnGradeChangedListener
	{

		/**
		 * 等级变化回调，根据true/false区分滑动/点击操作， 如果要处理网络请求等操作，请在点击操作的时候进行
		 * 
		 * @param score
		 * @param isTouch
		 */
		void onGradeChanged(double score, boolean isTouch);

		/**
		 * 完成等级评分，回调得分，在缓存在此得分数据的时候使用
		 * 
		 * @param score
		 */
		void onGradeFinished(double score);
	}
}
