/*
 * Turns a ListView into a pull-to-refresh list where pulling down stretches a place header by
 * raising its top padding, rather than sliding a header into view. A tip header fills the
 * remaining list height to show no-data, no-network or loading states. On a touch,
 * dispatchTouchEvent saves the down position, maps finger movement to a new padding through
 * TouchTool, and on release animates the padding back with SmoothChangeHeightRunnable, starting a
 * refresh through mPrlBase if the pull went far enough. Tip calls made before the list has a
 * height set pending flags, which OnMeasureViewListener applies after the first real layout.
 * proxy() must be called to put the place header into a list.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PRMode;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.log.Log;
import com.brivezo.improver.util.Utils;
import com.brivezo.lib.lv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 有背景视图跟随滑动的下拉刷新；
 * 需要添加一个位置view.
 */
public class ParallaxPullRefreshProxy extends PullRefreshFooterProxyBase<ListView>{
	
	/**
	 * Called from changeBgViewHeight with each new padding height, after that padding has been
	 * applied on the UI thread.
	 */
	private IParallaxEnlargeListener parallaxEnlargeListener;
	public interface IParallaxEnlargeListener{
		public void onParallaxEnlarged(int height);
	}
	/**
	 * 设置下拉放大的监听器
	 * 
	 * @param parallaxEnlargeListener 监听器
	 */
	public void setIParallaxEnlargeListener(IParallaxEnlargeListener parallaxEnlargeListener){
		this.parallaxEnlargeListener = parallaxEnlargeListener;
	}

	
	/** 
	 * 测量View大小监听
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new OnMeasureViewListener();

	
	/** list view header view list */
	protected List<FixedView> mHeaderViews = new ArrayList<FixedView>();
	
	/** tip header layout */
	protected HeaderTipLayout mTipHeaderView;
	/** 最小提示header高度 */
	private int minTipHeight;
	
	/**
	 * Set once the layout listener sees a non-zero list height; the show* methods defer their work
	 * only while this is false and calculateHeaderSize returns 0.
	 */
	private boolean layoutMeasured;
	/**
	 * Deferred tip requests that OnMeasureViewListener applies and clears; a pending no-data tip
	 * takes precedence over pending progress.
	 */
	private boolean pendingNoDataTip;
	
	/**
	 * Makes notifyHeaderSetAdapter add the tip header only once, however often an adapter is set.
	 */
	private boolean headerAdded;
	
	/**
	 * While true, isPullEnable reports false; it is set as soon as progress is requested, even if
	 * the display is deferred.
	 */
	private boolean showingLoadingProgress;
	private boolean pendingLoadingProgress;
	
	
	/** 背景View */
	View placeView;
	
	//位置View高度
	private int placeHeight;
	
	
	
	//是否正在放开拉动
	private boolean releasing;
	private float currentY;
	
	
	/** 放大时最大下拉距离 */
	private final int maxPullDistance;
	/** 放大时，松开可以刷新 */
	private final int refreshPullDistance;
	
	
	/**
	 * Created on each ACTION_DOWN, so moves arriving before any down are ignored.
	 */
	private TouchTool touchTool;
	/**
	 * While it has an unfinished scroll, dispatchTouchEvent consumes every event, and
	 * computeScroll copies its position into the place padding.
	 */
	private Scroller scroller;
	
	/**
	 * Finger y at ACTION_DOWN; moves above it count as dragging up and do not stretch.
	 */
	private float touchDownY;
	//底部View在按下时的位置
	private int placeTopAtDown;
	
	
	/**
	 * Registers the layout listener on mPrlView and creates the place view, but the place view
	 * only enters a list through proxy().
	 */
	public ParallaxPullRefreshProxy(Context context, AttributeSet attrs, int defStyle, ListView lvBase, IPullRefreshBase prlBase, PRMode prMode) {
		super(context, attrs, defStyle, lvBase, prlBase, prMode);
		
		minTipHeight = Utils.dimen2px(context, R.dimen.lib_prl_header_tip_min_height);
		
		mTipHeaderView = createTipHeader(attrs, defStyle);
		headerAdded = false;
		layoutMeasured = false;
		
		//加载完成时，调整显示高度
		if (mPrlView.getViewTreeObserver().isAlive()) {
			mPrlView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
		
		//添加背景
		placeView = createPlaceView();
		
		maxPullDistance = context.getResources().getDimensionPixelOffset(R.dimen.lib_prl_header_image_pull_max_distance);
		refreshPullDistance = context.getResources().getDimensionPixelOffset(R.dimen.lib_prl_header_image_pull_distance_to_refresh);
		
		scroller = new Scroller(context);
	}
	
	/******************************
	 * 代理功能 
	 ******************************/
	//位置view，用于添加到ListView
	private View createPlaceView() {
		return View.inflate(mContext, R.layout.lib_prl_header_place, null);
	}

	/**
	 * 创建提示的header（文字/加载中/背景）
	 */
	private HeaderTipLayout createTipHeader(AttributeSet attrs, int defStyle) {
		HeaderTipLayout tipHeader = new HeaderTipLayout(mContext, attrs, defStyle);
		tipHeader.setTextColor(mHeaderFooterTextColor);
		return tipHeader;
	}
	
	
	//修改背景View高度
	private void changeBgViewHeight(final int height){
		Log.i(TAG, "-------- change bg view height: "+height);
		placeView.post(new Runnable() {
			@Override
			public void run() {
				placeView.setPadding(0, height, 0, 0);
				if(parallaxEnlargeListener!=null){
					parallaxEnlargeListener.onParallaxEnlarged(height);
				}
			}
		});
	}
	
	//改变背景图片高度
	private SmoothChangeHeightRunnable heightRunnable;
	/**
	 * An earlier animation still short of its target is jumped straight to its end height by
	 * finish(); a finished one is only stopped. This keeps two runnables from writing the padding
	 * at once.
	 */
	private void startChangeHeight(int start, int end, int duration){
		Log.i(TAG, "-------- startChangeHeight  duration: "+duration);
		if(heightRunnable != null){
			if(heightRunnable.isRunning()){
				heightRunnable.finish();
			}else{
				heightRunnable.stop();
			}
		}
		heightRunnable = new SmoothChangeHeightRunnable(start, end, duration);
		placeView.post(heightRunnable);
	}
	
	//缓慢改变背景图片高度的实现
	final class SmoothChangeHeightRunnable implements Runnable {

        private final int targetHeight;
        private final int startHeight;
        private final int heightDelta;
        private final Interpolator interpolator;
        private final long duration;

        /**
         * currentHeight stays -1 until the first computed frame, so isRunning stays true even when
         * start equals target.
         */
        private boolean running = true;
        private long startTime = -1L;
        private int currentHeight = -1;

        public SmoothChangeHeightRunnable(int oldHeight, int newHeight, long duration) {
            this.targetHeight = newHeight;
            this.startHeight = oldHeight;
            this.heightDelta = targetHeight - startHeight;
            this.duration = duration;
            this.interpolator = new LinearInterpolator();
        }

        /**
         * Applies the final height at once and cancels any queued frame.
         */
        public void finish() {
            changeBgViewHeight(targetHeight);
            stop();
        }

        public boolean isRunning() {
            return running && targetHeight != currentHeight;
        }

        @Override
        public void run() {

            /**
             * Only set startTime if this is the first time we're starting, else
             * actually calculate the height
             */
            if (startTime == -1) {
                // The first frame only stamps the start time; heights are applied from the second
                // frame onward.
                startTime = System.currentTimeMillis();
            } else {

                /**
                 * Elapsed time is scaled to 0..1000 in long arithmetic
                 */
            	long elapsedTime = Math.min((System.currentTimeMillis() - startTime) * 1000 / duration, 1000);
            	elapsedTime = Math.max(elapsedTime, 0);

                // Linear interpolation: for start 400, target 300 and fraction 0.25, the height is
                // 0.25 × -100 + 400 = 375.
                currentHeight = (int) (interpolator.getInterpolation(elapsedTime / 1000f) * heightDelta
                        + (float) startHeight);
                changeBgViewHeight(currentHeight);
            }

            // If we're not at the target height yet, run again
            if (running && targetHeight != currentHeight) {
            	// Once elapsed time reaches the duration, the fraction is 1 and currentHeight
            	// equals the target exactly, which ends the reposting.
            	ViewCompat.postOnAnimation(placeView, this);
            }
        }
        
        /**
         * Stops the loop and drops any frame already queued on placeView.
         */
        public void stop() {
            running = false;
            placeView.removeCallbacks(this);
        }
    }
	
	//判断是否在最上方。
	private boolean isChildAtTop(View firstVisibleChild) {
		//第一个Item是否在最顶端
		boolean atTop = firstVisibleChild != null && firstVisibleChild.getTop() == 0;
		
		//顶部加载模式
		if (mPrlView.isStackFromBottom()) {
			return mPrlView.getAdapter().isEmpty() || atTop;
		}
		
		return atTop;
	}
	
	
	private void hideLoadingProgress(){
		showingLoadingProgress = false;
		mTipHeaderView.hideLoadingProgress();
	}
	
	
	/**
	 * get place view height
	 * 
	 * @return
	 */
	public int getPlaceHeight(){
		// Returns the current stretched height, not the resting height set by setPlaceHeight.
		return placeView.getPaddingTop();
	}
	
	
	/**
	 * 下拉刷新手势控制
	 * 
	 * @return 是否消费的手势
	 */
	public boolean dispatchTouchEvent(MotionEvent ev){
		
		if(!scroller.isFinished()){
			return true;
		}
		
		// Holds the raw, unmasked action, so pointer down and up events match none of the branches
		// below.
		int pointerId = ev.getAction();
		currentY = ev.getY();
		
		if(pointerId == MotionEvent.ACTION_DOWN) {
			// The baseline is the place view's top plus its padding, so a drag starts from the
			// height the place view already has.
			placeTopAtDown = placeView.getPaddingTop() + placeView.getTop();
			touchDownY = currentY;
			touchTool = new TouchTool(placeTopAtDown);
			
		} else if (pointerId == MotionEvent.ACTION_MOVE) {
			boolean isShown = placeView.isShown() ;
			int placeTop = placeView.getTop() ;
			boolean isDraggingUp = currentY < touchDownY ;
			
			// Stretches only while the place view is on screen, its top is not scrolled above the
			// list, and the finger is at or below its down point.
			if (isShown && placeTop >= 0 && !isDraggingUp) {
				
				// Keeps the list pinned to its first item while the header stretches.
				mPrlView.setSelection(0);
				
				if(touchTool != null){
					// Example: baseline 300 with a 100px drag gives 300 + 100/2 = 350.
					int targetY = touchTool.getScrollY(currentY-touchDownY);
					
					// Targets outside [placeHeight, placeHeight + maxPullDistance] are dropped, so
					// the height freezes at its last accepted value rather than being clamped.
					if(targetY < placeHeight || targetY > placeHeight+maxPullDistance){
						//不响应
					}else{
						changeBgViewHeight(targetY);
					}
				}
				releasing = false;
			}
		} else if(pointerId == MotionEvent.ACTION_UP ) {
			int currentHeight = placeView.getPaddingTop();
			releasing = true;
			// The duration scales with the stretch and is clamped to 100..200 ms. A stretch of
			// maxPullDistance/2 gives 0.5 × 2 × 125 = 125 ms; a full stretch gives 250, which is
			// cut to 200; no stretch gives 0, which is raised to 100.
			int duration = (int) (((currentHeight-placeHeight)*1.0/maxPullDistance*2)*125);
			if(duration > 200){
				duration = 200;
			}else if(duration < 100){
				duration = 100;
			}
			startChangeHeight(currentHeight, placeHeight, duration);
			
			// A refresh starts only when the stretch exceeds refreshPullDistance and no refresh or
			// load-more is running. The state and start time are set before onRefreshing is
			// called.
			if (!isRefreshing() && !isLoadingMore() && (currentHeight-placeHeight)>refreshPullDistance) {
				mState = PullState.REFRESHING;
				refreshingStartTime = System.currentTimeMillis();
				mPrlBase.onRefreshing(PullMode.Header);
			}
			
		}
		
		// Returns false so the list still handles the event normally.
		return false;
	}
	
	
	/**
	 * 滑动图片放大处理
	 * 
	 */
	public void computeScroll(){
		// Applies the scroller position as padding only while releasing and not yet finished;
		// otherwise it only logs.
		if (scroller.computeScrollOffset()) {
			
			final int newY = scroller.getCurrY();
			if(!scroller.isFinished() && releasing){
				placeView.post(new Runnable() {
					@Override
					public void run() {
						placeView.setPadding(0, newY, 0, 0);
					}
				});
			}
			
			Log.e("test", "------ scroll header: "+newY);
		}
	}
	
	
	/**
	 * 取得底部View
	 */
	public View getPlaceView() {
		return placeView;
	}
	
	/**
	 * 设置底部View的高度
	 */
	public void setPlaceHeight(int placeHeight) {
		// This is the resting height that the release animation returns to and the lowest height a
		// drag can reach.
		this.placeHeight = placeHeight;
		
		placeView.setPadding(0, placeHeight, 0, 0);
	}
	
	
	/**
	 * 添加代理header
	 */
	public void proxy() {
		// Adds the place view as a non-selectable header of mPrlView.
		mPrlView.addHeaderView(placeView, null, false);
	}
	/**
	 * Adds the place view to the given list and registers the same layout listener there, although
	 * that listener checks and unregisters from mPrlView.
	 */
	public void proxy(ListView lv) {
		lv.addHeaderView(placeView, null, false);
		
		//加载完成时，调整显示高度
		if (lv.getViewTreeObserver().isAlive()) {
			lv.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}
	
	
	/**
	 * 设置LoadingView高度
	 */
	private class OnMeasureViewListener implements ViewTreeObserver.OnGlobalLayoutListener {
		
		@Override
		public void onGlobalLayout() {
			// Waits until the list has a non-zero height, then unregisters itself so it runs once
			// and applies any deferred tip.
			if (mPrlView.getHeight() != 0) {
				if (mPrlView.getViewTreeObserver().isAlive()) {
					mPrlView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
				}
				
				Log.i(TAG, "onGlobalLayout --> MeasuredHeight: "+mPrlView.getMeasuredHeight()+", Height: "+mPrlView.getHeight());
				
				layoutMeasured = true;
				
				if (pendingNoDataTip) {
					int headerHeight = calculateHeaderSize();
					mTipHeaderView.setHeight(headerHeight);
					pendingNoDataTip = false;
				} else if (pendingLoadingProgress) {
					int headerHeight = calculateHeaderSize();
					mTipHeaderView.showLoadingProgress();
					mTipHeaderView.setHeight(headerHeight);
					
					pendingLoadingProgress = false;
				}
			}
		}
	}
	
	/**
	 * 重新设置LoadingView高度
	 */
	public void refreshHeaderTipHeight() {
		// Does nothing while the list is unmeasured, because calculateHeaderSize then returns 0.
		int headerHeight = calculateHeaderSize();
		if (headerHeight > 0) {
			mTipHeaderView.setHeight(headerHeight);
		}
	}
	
	
	/**
	 * 添加header view
	 */
	@Override
	public void addHeaderView(View view, Object data, boolean selectable){
		// Only records the header for calculateHeaderSize; nothing here adds it to the ListView.
		if(mHeaderViews == null){
			mHeaderViews = new ArrayList<FixedView>();
		}
		
		FixedView fixedView = new FixedView();
		fixedView.view = view;
		fixedView.data = data;
		fixedView.isSelectable = selectable;
		
		mHeaderViews.add(fixedView);
	}
	
	/**
	 * 计算除底部背景Header外的高度。
	 * 
	 * @return header 高度
	 */
	protected int calculateHeaderSize() {
		// The result is the list height minus visible headers other than the tip and place views,
		// minus 5, and never less than minTipHeight. Example: list 1000 and headers 300 give 695.
		// An unmeasured list gives 0.
		int mHeadersHeight = 0;
		// 设置的头高加起来
		int size = Utils.size(mHeaderViews);
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				final FixedView fixedView = mHeaderViews.get(i);
				if(fixedView != null){
					if (fixedView.view == null
							|| fixedView.view == mTipHeaderView
							|| fixedView.view == placeView
						|| fixedView.view.getVisibility() != View.VISIBLE) {
						continue;
					}
					
					mHeadersHeight += fixedView.view.getHeight();
				}
			}
		}
		
		int parentHeight = mPrlView.getHeight();
		if (parentHeight <= 0) {
			Log.w(TAG, "no measure height value.");
			return 0;
		}
		
		int result = parentHeight - mHeadersHeight - 5;
		
		return result < minTipHeight ? minTipHeight : result;
	}
	
	
	/******************************
	 * 通用功能 
	 ******************************/
	/**
	 * 是否允许拉动
	 * 
	 * @return 正在显示加载进度时不允许
	 */
	public boolean isPullEnable(){
		return !showingLoadingProgress;
	}
	
	/**
	 * 设置header字体颜色
	 * @param color 颜色值
	 */
	public void setHeaderTextColor(int color) {
		mTipHeaderView.setTextColor(color);
	}
	
	/** 设置空字符串/网络加载时，显示的文字  */
	public void setLoadingTip(String loadingTip) {
		mTipHeaderView.setLoadingText(loadingTip);
	}
	

	/** 显示无数据状态  */
	public void showNoDataTip() {
		mTipHeaderView.showNoDataTip();
		
		int headerHeight = calculateHeaderSize();
		// A 0 height before the first layout means the list has no size yet, so the height is set
		// later by the layout listener.
		if (headerHeight == 0 && !layoutMeasured) {
			pendingNoDataTip = true;
		} else {
			mTipHeaderView.setHeight(headerHeight);
			
			pendingNoDataTip = false;
		}
		
		Log.i(TAG, "show no data tip: "+headerHeight);
	}
	
	/** 显示无无网络状态  */
	public void showNetworkDisableTip() {
		// Reuses pendingNoDataTip; the layout listener then only sets the height, since the
		// network tip content is already shown here.
		mTipHeaderView.showNetworkDisabledTip();
		
		int headerHeight = calculateHeaderSize();
		if (headerHeight == 0 && !layoutMeasured) {
			pendingNoDataTip = true;
		} else {
			mTipHeaderView.setHeight(headerHeight);
			
			pendingNoDataTip = false;
		}
		
		Log.i(TAG, "show no network tip: "+headerHeight);
	}
	
	/** 隐藏空字符串  */
	public void hideNoDataTip() {
		mTipHeaderView.hideTip();
	}
	
	/** 设置自定义空字符串  */
	public void setNoDataTip(String tip) {
		mTipHeaderView.setNoDataTip(tip);
	}
	
	/** 设置自定义空字符串  */
	public void setNoDataTip(int tipResId) {
		mTipHeaderView.setNoDataTip(tipResId);
	}
	
	/** 显示progress正在加载  */
	public void showLoadingProgress() {
		// The flag is set before any deferral, so pulling is disabled at once.
		showingLoadingProgress = true;
		
		int headerHeight = calculateHeaderSize();
		if (headerHeight == 0 && !layoutMeasured) {
			pendingLoadingProgress = true;
		} else {
			pendingLoadingProgress = false;
			mTipHeaderView.showLoadingProgress();
			mTipHeaderView.setHeight(headerHeight);
		}
	}
	
	
	public void showHeaderLoading(){
		mPrlBase.onRefreshing(PullMode.Header);
	}
	
	
	/** 
	 * 当前是否处于加载中
	 * 
	 * @return 是否加载中
	 */
	public boolean isShowingLoadingProgress() {
		return showingLoadingProgress;
	}
	

	@Override
	protected boolean isEmpty(){
		return mPrlView.getAdapter().isEmpty();
	}

	@Override
	protected void notifyHeaderPaddingForPull(int paddingTop) {
		
	}
	
	
	@Override
	protected void setHeaderViewTextSize(int unit, float size){
		mTipHeaderView.setTextSize(unit, size);
	}
	
	@Override
	protected void notifyHeaderPullToRefreshState(boolean pullStateChanged){
		
	}
	
	@Override
	protected void notifyHeaderReleaseToRefreshState() {
		
	}

	/**
	 * Entering refresh hides a full-height progress tip so it does not overlap the refresh.
	 */
	@Override
	protected void notifyRefreshingState() {
		if (showingLoadingProgress) {
			hideLoadingProgress();
		}
	}

	@Override
	protected void notifyHeaderLoadingMoreState() {
		if (showingLoadingProgress) {
			hideLoadingProgress();
		}
	}

	@Override
	protected void notifyHeaderDoneState() {
		showingLoadingProgress = false;
		mTipHeaderView.hideLoadingProgress();
	}

	@Override
	protected void notifyHeaderRefreshCompleteState() {
		// Clears a deferred progress request so a later first layout does not show it after
		// completion.
		pendingLoadingProgress = false;
	}
	
	@Override
	protected void notifyHeaderSetAdapter() {
		// The tip header is hidden before it is added, so it takes no visible space until a tip is
		// shown.
		if(!headerAdded){
			mTipHeaderView.hide();
			notifyAddTipHeader();
			headerAdded = true;
		}
	}
	
	/**
	 * 添加mTipHeaderView（广平空白，默认加载中等提示view）
	 */
	protected void notifyAddTipHeader(){
		mTipHeaderView.hideTip();
		mPrlView.addHeaderView(mTipHeaderView, null, true);
	}
	
	@Override
	protected void notifyAddFooter() {
		// An auto-load-more list gets the loading frame as its footer; otherwise it gets the pull
		// layout.
		if (isAutoLoadMoreFooter()) {
			mPrlView.addFooterView(mLvFooterLoadingFrame, null, false);
		} else {
			mPrlView.addFooterView(mFooterPullLayout, null, false);
		}
	}
	
	@Override
	protected void onPullHeaderVisibleCompletely(PullMode pullMode) {
		// A header pull jumps to the first item; any other pull selects the item before the last
		// visible one.
		if (pullMode == PullMode.Header) {
			mPrlView.setSelection(0);
		} else {
			mPrlView.setSelection(mPrlView.getLastVisiblePosition()-1);
		}
	}
	
	
	public void notifyPullState(PullState pullState){
		mState = pullState;
	}
	
	@Override
	public boolean isFirstPositionVisible(){
		int firstVisiblePosition = mPrlView.getFirstVisiblePosition();
		View firstVisibleView = mPrlView.getChildAt(0);
		
		// True only when position 0 is visible and its view sits at the list top, with the
		// stack-from-bottom exception in isChildAtTop.
		return (firstVisiblePosition == 0 && isChildAtTop(firstVisibleView));
	}
	
	/**
	 * @return {@code true} 最后一项可见
	 */
	@Override
	public boolean isLastPositionVisible(){
		int count = mPrlView.getCount();
		int lastVisiblePosition = mPrlView.getLastVisiblePosition();
		
		// An empty list reports false.
		return lastVisiblePosition == count-1 && count > 0;
	}
	
	
	class TouchTool {
		private int baseY;

		public TouchTool(int y) {
			baseY = y;
		}

		public int getScrollY(float dY) {
			// The finger distance is halved: a baseline of 300 with a 100px drag gives 350. A
			// negative drag gives a value below the baseline.
			return (int) (baseY + dY / scrollRatio);
		}

		private static final int scrollRatio = 2;// 滚动比例
	}
	
}
