package com.brivezo.widget.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brivezo.core.R;
import com.brivezo.util.ResourceUtil;

/**
 * Base class for TabLayout.<br>
 * 
 */
class AbsTabLayout extends View implements ViewPager.OnPageChangeListener {

	protected String[] mTabs;
	protected Rect[] mTabBounds;

	protected ColorStateList mTabColors;				// TAB的颜色
	protected int mTextSize;
	protected ColorStateList mTextColors;				// 选中时文字变色, text颜色未必和选中时的边框一样
	protected TextPaint mTextPaint;						// 文字颜色及大小
	protected int mCurrentIndex;
	private IOnTabLayoutListener tabListener;

	private ViewPager viewPager;

	private int mTouchSlop;
	private boolean tapPending;
	private float touchDownX;
	private float touchDownY;
	public AbsTabLayout(Context context) {
		super(context);
		initAttributes(context, null, 0);
	}

	public AbsTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public AbsTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs, defStyleAttr);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr, 0);
		// tabs
		String tabs = a.getString(R.styleable.TabLayout_tab_tabs);
		// A value containing "|" is split only on "|", so "A|B,C" gives two tabs, "A" and "B,C".
		// Otherwise commas separate the tabs.
		if (tabs != null) {
			if(tabs.contains("|")){
				mTabs = tabs.split("\\|");
			}else{
				mTabs = tabs.split(",");
			}
		}
		// tab colors
		mTabColors = a.getColorStateList(R.styleable.TabLayout_tab_tabColors);
		// TextSize
		mTextSize = a.getDimensionPixelSize(R.styleable.TabLayout_android_textSize, ResourceUtil.sp2px(context, 14));
		// TextColor
		mTextColors = a.getColorStateList(R.styleable.TabLayout_android_textColor);
		if (mTextColors == null) {
			mTextColors = ColorStateList.valueOf(Color.WHITE);
		}
		a.recycle();

		mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		
		// used for tap text
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		// Stored squared so the move check can compare squared distance without a square root.
		mTouchSlop = mTouchSlop*mTouchSlop;
		tapPending = false;

		updateTabBounds();
	}

	/**
	 * Set the tabs to show.
	 * 
	 * @param tabs
	 */
	public void setTabs(String[] tabs) {
		mTabs = tabs;
		updateTabBounds();
		if (mTabs != null)
			requestLayout();
	}
	
	/**
	 * Existing Rect objects are kept when the count is unchanged and only emptied. Bounds stay
	 * empty until a subclass lays them out in onDraw. Null or empty tabs leave mTabBounds as it
	 * was.
	 */
	private void updateTabBounds(){
		if (mTabs != null && mTabs.length != 0) {
			int count = mTabs.length;
			// 分配空间
			if (mTabBounds == null || mTabBounds.length != count)
				mTabBounds = new Rect[count];

			for (int i = 0; i < count; i++) {
				if (null == mTabBounds[i]) {
					mTabBounds[i] = new Rect();
				} else {
					mTabBounds[i].setEmpty();
				}
			}
		}
	}

	/**
	 * Set the default text size to the given value, interpreted as "scaled
	 * pixel" units. This size is adjusted based on the current density and user
	 * font size preference.
	 * 
	 * @param size
	 *            The scaled pixel size.
	 * 
	 * @attr ref android.R.styleable#TextView_textSize
	 */
	public void setTextSize(int size) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/**
	 * Set the default text size to a given unit and value. See
	 * {@link TypedValue} for the possible dimension units.
	 * 
	 * @param unit
	 *            The desired dimension unit.
	 * @param size
	 *            The desired size in the given units.
	 * 
	 * @attr ref android.R.styleable#TextView_textSize
	 */
	public void setTextSize(int unit, int size) {
		mTextPaint.setTextSize((int) TypedValue.applyDimension(unit, size,
				getContext().getResources().getDisplayMetrics()));

		if (size != mTextSize) {
			mTextSize = size;
			requestLayout();
		}
	}
	
	/**
	 * Give the view pager if TabLayout needs to support ViewPager.
	 * @param viewPager
	 */
	public void setViewPager(ViewPager viewPager){
		this.viewPager = viewPager;
		this.viewPager.addOnPageChangeListener(this);
	}
	
	@Override
	public void onPageSelected(int position) {
		setSelectedIndex(position);
	}

	/**
	 * Set the selected index, then re-draw the TabLayout.
	 * 
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		// This only redraws. Unlike a tap, it does not notify the listener or move the pager.
		if (mCurrentIndex != index) {
			mCurrentIndex = index;
			invalidate();
		}
	}

	public int getSelectedIndex(){
		return mCurrentIndex;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Masking removes the pointer index bits from the action.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			tapPending = true;
			touchDownX = ev.getX();
			touchDownY = ev.getY();
		} else if (action == MotionEvent.ACTION_MOVE) {
			// 移动超过touch slop则不算点击
			 float x = ev.getX(); 
			 float y = ev.getY();
			 int deltaX = (int) (x - touchDownX); 
			 int deltaY = (int) (y - touchDownY);
			 // Any move further than the touch slop from the down point cancels the tap for this
			 // gesture.
			 if(deltaX*deltaX + deltaY*deltaY > mTouchSlop){
				 tapPending = false;
			 }
		} else if (action == MotionEvent.ACTION_UP) {
			if (tapPending) {
				// The tap is resolved from the down position, not the up position.
				int index = checkTapIndex((int) touchDownX, (int) touchDownY);
				if (index >= 0) {
					// Tapping the already selected tab does nothing. The listener and pager are
					// notified only when the selection changes.
					if (mCurrentIndex != index) {
						mCurrentIndex = index;
						if (null != tabListener) {
							tabListener.onTabSelected(index);
						}
						if(viewPager != null){
							viewPager.setCurrentItem(index, true);
						}
						requestLayout();
						invalidate();
					}
				}
			}
		}
		// The event is always consumed, so the view keeps receiving MOVE and UP after DOWN.
		return true;
	}

	/**
	 * check tap in which TabLayout
	 * @param x
	 * @param y
	 * @return -1 if not found, otherwise the title index
	 */
	protected int checkTapIndex(int x, int y){
		// Returns -1 when there are no tabs or when onDraw has not yet set bounds, since an empty
		// Rect contains no point.
		if (mTabBounds != null && 0 != mTabBounds.length) {
			int count = mTabBounds.length;
			for (int i = 0; i < count; i++) {
				if (null != mTabBounds[i] && mTabBounds[i].contains(x, y)) {
					return i;
				}
			}
			// 如果能执行到这里, 则没有找到
			return -1;
		}
		return -1;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void setIOnTabLayoutListener(IOnTabLayoutListener listener){
		this.tabListener = listener;
	}
}
