/*
 * Wraps an activity's content in a drag layer, so that dragging right past half the layout's width
 * slides the content away and finishes the activity. attachToActivity moves the decor view's first
 * child into this layout, and onLayout records the width and collects pagers, RecyclerViews and
 * SeatViews. onInterceptTouchEvent leaves touches over those views to them, or takes a clear
 * rightward drag, which onTouchEvent then scrolls with the finger. On release, a Scroller
 * animation stepped by computeScroll either closes or restores, so attachToActivity must run
 * before any touch arrives.
 */
package com.brivezo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.purchase.chooseSeat.SeatView;

import java.util.LinkedList;
import java.util.List;

/**
 * 在{@code Activity}中添加一层背景和滑动手势，实现侧滑退出{@code Activity}的功能。
 * 是否侧滑的原则是：对于内部的{@code ViewPager}，若其当前只显示了第一项，
 * 或者上面的所有{@code ViewPager}都不是手指在操作，则支持侧滑；否则，不支持。
 *
 */
public class SwipeBackLayout extends FrameLayout {
	@SuppressWarnings("unused")
	private static final String TAG = SwipeBackLayout.class.getSimpleName();

	/**
	 * After attachToActivity this is the moved child's parent, which is this layout itself, so
	 * scrolling it shifts the whole former decor content; a negative scrollX moves it right.
	 */
	private View contentParent;
	private Drawable shadowDrawable;

	private Scroller scroller;

	/**
	 * Null until attachToActivity runs; computeScroll finishes it when a close animation ends.
	 */
	private Activity activity;
	/**
	 * Views that keep a horizontal drag under the finger instead of starting a swipe-back;
	 * onLayout fills them, and setViews can also add RecyclerViews and SeatViews.
	 */
	private List<ViewPager> viewPagers = new LinkedList<>();
	private List<RecyclerView> recyclerViews = new LinkedList<>();
	private List<SeatView> seatViews=new LinkedList<>();
	private List<PRListView> prListViews = new LinkedList<>();

	/**
	 * Raw screen coordinates of the ACTION_DOWN seen in onInterceptTouchEvent; onTouchEvent has no
	 * down branch and measures the drag from these.
	 */
	private int downX;
	private int downY;
	private int lastX;
	private int touchSlop;
	private  int layoutWidth;
	/**
	 * When true, swipe detection is skipped and the default intercept decision is used.
	 */
	private boolean interceptTouch;

	/**
	 * Set once the finger is past touchSlop to the right with little vertical travel, and cleared
	 * on ACTION_UP; until it is set, moves do not scroll.
	 */
	private boolean isDragging;
	private  boolean isFinishing;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
	}

	/**
	 * 绑定{@code Activity}，将该{@code Activity}的ContentView挂到此layout上
	 * @param activity
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;

		// Reads the theme's windowBackground resource id, or 0 if the theme has none.
		TypedArray windowBackground = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
		int background = windowBackground.getResourceId(0, 0);
		windowBackground.recycle();

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		decorChild.setBackgroundResource(background);

		// The child must leave the decor before addView, since a View can have only one parent;
		// this layout then takes its place in the decor.
		decor.removeView(decorChild);
		addView(decorChild);
		setContentView(decorChild);

		decor.addView(this);
	}

	private void setContentView(View view) {
		contentParent = (View) view.getParent();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept;
		// Each check is a hit test against a view's on-screen rectangle, and the first match
		// decides; a pager on its first page still allows a swipe-back.
		ViewPager pager = findViewPagerAt(viewPagers, ev);
		if (pager != null && pager.getCurrentItem() != 0) {
			// 在viewPager上滑动，并且此pager没有显示第一项
			intercept = super.onInterceptTouchEvent(ev);
		} else {
			RecyclerView recyclerView = findRecyclerViewAt(recyclerViews, ev);
			if (recyclerView != null && recyclerView.getChildCount() != 0) {
				intercept = super.onInterceptTouchEvent(ev);
			} else {
				SeatView seatView = findSeatViewAt(seatViews, ev);
				if (seatView != null) {
					intercept = super.onInterceptTouchEvent(ev);
				} else {
					if (interceptTouch) {
						intercept = super.onInterceptTouchEvent(ev);
					} else {

						switch (ev.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// The down point is stored here because this method sees the event
								// before any child does.
								downX = lastX = (int) ev.getRawX();
								downY = (int) ev.getRawY();
								break;

							case MotionEvent.ACTION_MOVE:
								int offsetX = (int) ev.getRawX() - downX;
								int offsetY = (int) ev.getRawY() - downY;
								// Takes the gesture only for a rightward move beyond touchSlop
								// with vertical travel under it; with a slop of 16, a move of +30
								// x and +5 y returns true, but +30 x and +20 y does not.
								if (offsetX > touchSlop && Math.abs(offsetY) < touchSlop) {
									return true;
								}
								break;

							default:
								break;
						}
						intercept = super.onInterceptTouchEvent(ev);
					}
				}
			}
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int currentX = (int) event.getRawX();
				// Positive when the finger moves left; for example, lastX 100 and currentX 150
				// give -50, so scrollBy pushes the content 50 px right.
				int offsetX = lastX - currentX;
				lastX = currentX;
				if (currentX - downX > touchSlop && Math.abs((int) event.getRawY() - downY) < touchSlop) {
					isDragging = true;
				}
				if (currentX - downX >= 0&&isDragging) {
					contentParent.scrollBy(offsetX, 0);
				}
				break;

			case MotionEvent.ACTION_UP:
				isDragging=false;
				// Closes once the content sits at least half a width to the right; with
				// layoutWidth 1080, that means a scrollX of -540 or less.
				if (contentParent.getScrollX() <= -layoutWidth / 2) {
					isFinishing = true;
					animateClose();
				} else {
					animateRestore();
					isFinishing = false;
				}
				break;
		}

		return true;
	}

	/**
	 * 从{@code root}开始向下遍历，查找并比录其下面所有的{@code ViewPager}
	 * @param pagers
	 * @param root
	 */
	private void collectViewPagers(List<ViewPager> pagers, ViewGroup root) {
		int childCount = root.getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = root.getChildAt(index);
			if (child instanceof ViewPager) {
				pagers.add((ViewPager) child);
			} else if (child instanceof ViewGroup) {
				collectViewPagers(pagers, (ViewGroup) child);
			}
		}
	}

	/**
	 * 判断事件是否发生在某个{@code ViewPager}上
	 * @param pagers
	 * @param event
	 * @return 事件所在的{@code ViewPager}；若没有则为{@code null}
	 */
	private ViewPager findViewPagerAt(List<ViewPager> pagers, MotionEvent event) {
		if (pagers == null || pagers.size() == 0) {
			return null;
		}

		Rect rect = new Rect();
		for (ViewPager pager : pagers) {
			getScreenRect(pager, rect);
			if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				return pager;
			}
		}

		return null;
	}

	/**
	 * Adds what it finds to the recyclerViews field and does not search inside a RecyclerView.
	 */
	private void collectRecyclerViews(List<RecyclerView> orgRecyclerViews, ViewGroup root) {
		int childCount = root.getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = root.getChildAt(index);
			if (child instanceof RecyclerView) {
				recyclerViews.add((RecyclerView) child);
			} else if (child instanceof ViewGroup) {
				collectRecyclerViews(recyclerViews, (ViewGroup) child);
			}
		}
	}
	private RecyclerView findRecyclerViewAt(List<RecyclerView> orgRecyclerViews, MotionEvent event) {
		if (orgRecyclerViews == null || orgRecyclerViews.size() == 0) {
			return null;
		}

		Rect rect = new Rect();
		for (RecyclerView recyclerView : orgRecyclerViews) {
			getScreenRect(recyclerView, rect);
			if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				return recyclerView;
			}
		}

		return null;
	}

	private void collectSeatViews(List<SeatView> orgSeatViews, ViewGroup root) {
		int childCount = root.getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = root.getChildAt(index);
			if (child instanceof SeatView) {
				seatViews.add((SeatView) child);
			} else if (child instanceof ViewGroup) {
				collectSeatViews(seatViews, (ViewGroup) child);
			}
		}
	}
	private SeatView findSeatViewAt(List<SeatView> orgSeatViews, MotionEvent event) {
		if (orgSeatViews == null || orgSeatViews.size() == 0) {
			return null;
		}

		Rect rect = new Rect();
		for (SeatView pager : orgSeatViews) {
			getScreenRect(pager, rect);
			if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				return pager;
			}
		}

		return null;
	}

	/**
	 * Uses screen coordinates, so the rectangle can be compared with MotionEvent raw X and Y at
	 * any nesting depth.
	 */
	private static void getScreenRect(View view, Rect rect) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}
	/**
	 * 如果有一些view需要在OnInterceptTouchEvent不拦截，在OnTouchEvent手动处理
	 * 比如拖动座位
	 * @param view
	 */
	public void setViews(View view){
		if (view instanceof SeatView) {
			seatViews.add((SeatView)view);
		}else if (view instanceof HorizontalRecyclerView) {
			recyclerViews.add((HorizontalRecyclerView)view);
		}else if (view instanceof PRListView) {
			prListViews.add((PRListView)view);
		}
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs again on every layout whose bounds changed and appends to the lists without
		// clearing them.
		if (changed) {
			layoutWidth = getWidth();
			collectViewPagers(viewPagers, this);
			collectRecyclerViews(recyclerViews,this);
			collectSeatViews(seatViews,this);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	/**
	 * 启动一个动画，到Activity结束
	 */
	private void animateClose() {
		// Slides to one pixel short of a full width at one millisecond per pixel; for example,
		// width 1080 and scrollX -600 give delta 480 and dx -479, ending at -1079 after 480 ms.
		int delta = layoutWidth + contentParent.getScrollX();
		scroller.startScroll(contentParent.getScrollX(), 0,
				-delta + 1, 0, Math.abs(delta));
		postInvalidate();
	}

	/**
	 * 启动一个动画，回到滑动之前的状态
	 */
	private void animateRestore() {
		// Returns scrollX to 0, so from -300 it moves by dx 300 over 300 ms.
		int delta = contentParent.getScrollX();
		scroller.startScroll(contentParent.getScrollX(), 0,
				-delta, 0, Math.abs(delta));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// Applies the Scroller position on each frame and keeps redrawing until it reports
		// finished; only then, and only for a close, does the activity finish.
		if (scroller.computeScrollOffset()) {
			contentParent.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished()) {
				if (isFinishing) {
					activity.finish();
				}
			}
		}
	}
	public void setIsInterceptTouch(boolean isInterceptTouch){
		interceptTouch=isInterceptTouch;
	}
}
