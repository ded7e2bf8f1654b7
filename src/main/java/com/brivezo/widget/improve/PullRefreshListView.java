package com.brivezo.widget.improve;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;

import com.brivezo.framework.R;
import com.brivezo.improver.prl.internal.FixedView;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A list view with a pull down to refresh header.
 * <p>After refreshing the results, call {@link #onRefreshComplete()} to reset the pull header.
 * <p>Use {@link #showLoadingProgress()} to show the loading layout.
 * <p>Use {@link #showHeaderNoDataTip()} or {@link #hideHeaderNoDataTip()} 
 * to show or hide the no data tip.
 * <p>Use {@link #setIOnRefreshListener(IOnRefreshListener)} 
 * to set a listener to handle the target of on refresh loaded.
 * <p>Use {@link #setHeaderFooterTextColor(int)} to set text color in HeaderFooterLayout.
 * <p>Use {@link #setNoDataTipTextBackground(int)} to set no data tip text background.
 */
public class PullRefreshListView extends ListViewImprove {
	private static final String TAG = "widget.PullRefreshLV";

	protected static final int HEADER_HEIGHT_RES = R.dimen.lib_core_pull_refresh_header_height;
	
	/** 下拉距离与header位移的比率 */
	protected static final int RATIO = 2;

	protected HeaderPullLayout mPullHeaderView;	
	protected HeaderNoDataTipLayout mNoDataTipView;

	private boolean isAddedHeaderView;
	private boolean invokedOnGlobalLayout;
	/** 显示loading时控件高度尚未测量，需在onGlobalLayout回调中重新计算loading的高度 */
	private boolean needShowLoading;
	private boolean needShowNoDataTip;
	
	/** 保存添加的自定义HeaderView信息 */
	private List<FixedView> mHeaderViews = new ArrayList<FixedView>();
	
	protected int mNoDataTipBackground;				// NoData Tip text background
	protected int mHeaderFooterTextColor;
	protected int mHeaderHeight;
	
	/** 标记状态：初始状态，正在刷新状态，加载状态，释放刷新状态，下拉刷新状态 */
	protected int state;
	
	/** 设置是否允许回弹(当释放状态返回到下拉更新时使用) */
	protected boolean isBack;
	/** 是否记录起始位置 */
	private boolean isRecored;

	/** 保存按下时的位置 */
	protected int startY;
	
	/** 是否显示刷新加载界面，用户自己是否允许刷新数据的标志 */
	protected boolean isLoadingShowing;
	protected boolean isPullRefreshable;

	protected IOnRefreshListener mOnRefreshListener;
	
	public PullRefreshListView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.pullRefreshListViewStyle);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	
	protected void initializeValue(Context context, AttributeSet attrs, int defStyle) {
		// Styleable indices 1 and 2 are read by position. Index 0 is read by
		// PullRefreshLoadMoreListView as the footer background.
		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PullRefreshListView, defStyle, 0);
		mNoDataTipBackground = array.getResourceId(1, 0);
		mHeaderFooterTextColor = array.getColor(2, context.getResources().getColor(R.color.white));
		array.recycle();
		
		state = PullState.DONE;
		isAddedHeaderView = false;
		isPullRefreshable = true;
		invokedOnGlobalLayout = false;
		
		// 为保证能够取得控件的高度，以设置NoDataTip的高度
		if (getViewTreeObserver().isAlive()) {
			getViewTreeObserver().addOnGlobalLayoutListener(mMeasureViewListener);
		}
	}

	
	/**
	 * initializeValue must run first, because the header setup below reads the background and text
	 * color it loads from the attributes.
	 */
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		initializeValue(context, attrs, defStyle);
        
        mHeaderHeight = ResourceUtil.dimen2px(context, HEADER_HEIGHT_RES);
        mPullHeaderView = new HeaderPullLayout(context);
        mPullHeaderView.setHeight(mHeaderHeight);
        // A negative top padding equal to the header height hides the header until it is pulled.
        mPullHeaderView.setPullPadding(0, -1 * mHeaderHeight, 0, 0);
        mPullHeaderView.invalidate();
		// Calls super directly so the pull header is attached at once and always comes before
		// every deferred custom header.
		super.addHeaderView(mPullHeaderView, null, false);

		mNoDataTipView = new HeaderNoDataTipLayout(context);
		mNoDataTipView.setNoDataTipBackground(mNoDataTipBackground);
		
		// This is overridable. A subclass override may touch its own views here, before that
		// subclass's init has finished.
		setHeaderFooterTextColor(mHeaderFooterTextColor);	// change text color
	}


	@Override
	public void addHeaderView(View v) {
		addViewIntoHeaders(v, null, true);
	}

	/** 保存要添加的headerView，在setAdapter时再按顺序添加到ListView */
	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		// Headers are only recorded here. They are attached once, at the first setAdapter. A
		// header added after that stays in mHeaderViews without being attached, but still counts
		// toward calculateHeightParams.
		addViewIntoHeaders(v, data, isSelectable);
	}

	
	private void addViewIntoHeaders(View v, Object data, boolean isSelectable) {
		if (mHeaderViews == null) {
			mHeaderViews = new ArrayList<FixedView>();
		}

		FixedView fv = new FixedView();
		fv.view = v;
		fv.data = data;
		fv.isSelectable = isSelectable;
		mHeaderViews.add(fv);
	}


	/** 第一次设置adapter前，按顺序添加保存的headerView和NoDataTip */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only the first setAdapter attaches headers; later calls just swap the adapter.
		if (!isAddedHeaderView) {
			addHeaderViewInOrder();
		}
		super.setAdapter(adapter);
	}
	
	
	/**
	 * Final header order is the pull header, then custom headers in the order added, then the no
	 * data tip, which sits directly above the list items. Null entries are skipped.
	 */
	protected void addHeaderViewInOrder() {
		if (mHeaderViews != null && mHeaderViews.size() > 0) {
			for (int i = 0; i < mHeaderViews.size(); i ++) {
				final FixedView fv = mHeaderViews.get(i);
				if (fv != null) {
					super.addHeaderView(fv.view, fv.data, fv.isSelectable);
				}
			}
		}
		
		// add no data tip
		super.addHeaderView(mNoDataTipView, null, true);
		isAddedHeaderView = true;
	}
	
	
	/**
	 * Call this method if you want to show no data tip in Header.<br>
	 * This is used to show tip when there is no data to load.
	 */
    public void showHeaderNoDataTip() {
		mNoDataTipView.showNoDataTip();
		final int height = calculateHeightParams();
		needShowNoDataTip = (height == 0 && !invokedOnGlobalLayout);
		mNoDataTipView.setNoDataTipHeight(height);
    }

    
    /**
     * Call this method to hide the no data tip.
     */
    public void hideHeaderNoDataTip() {
    	needShowNoDataTip = false;
    	mNoDataTipView.hideNoDataTip();
    }


    /**
     * Set text color of the loading layout.
     * @param colorId  the color ID.
     */
    public void setLoadingTextColor(int colorId) {
    	mNoDataTipView.setLoadingTextColor(colorId);
    }
    
    
	/**
	 * Show loading layout.<br>
	 * If you use a custom loading layout, please override this method in your subclass, if not, default layout
	 * will be shown.
	 */
	public void showLoadingProgress() {
        // 显示Loading时清除之前缓存的数据
        if (mAdapterLoadCache != null && !mAdapterLoadCache.isEmpty()) {
        	mAdapterLoadCache.clearData();
        }
        isLoadingShowing = true;
		mNoDataTipView.showLoadingProgress();
		final int height = calculateHeightParams();
		// Before the first usable layout the height is still 0, so sizing waits for
		// onGlobalLayout. Once layout has happened, the computed height is applied at once, even
		// if it is 0.
		if (height == 0 && !invokedOnGlobalLayout) {
			needShowLoading = true;
        }
		else {
			needShowLoading = false;
			mNoDataTipView.setLoadingHeight(height);
		}
	}

	
	/**
	 * Hide the loading layout.
	 */
	private void hideLoadingProgress() {
        isLoadingShowing = false;
		mNoDataTipView.dismissLoadingProgress();
	}
	

    /** 根据PullRefreshListView的总高度，计算出NoDataTip的高度，使其填充整个ListView */
    private int calculateHeightParams() {
    	// Example: a 1200px list with 400px of visible custom headers gives 1200 - 400 - 20 = 780.
    	// A 500px list with 300px of headers gives 180, raised to the 300 minimum. An unmeasured
    	// list returns 0, not 300, and callers treat 0 as not yet measured. The pull header and
    	// the no data tip are not counted.
    	int height = 300, headerHeight = 0;

    	int headerCount = mHeaderViews.size();
    	if (headerCount > 0) {
    		for (int i = 0; i < headerCount; i ++) {
    			FixedView view = mHeaderViews.get(i);
    			if (view != null && view.view != null && view.view.getVisibility() == View.VISIBLE) {
    				// 只累计当前可见的控件高度
    				headerHeight += view.view.getMeasuredHeight();
    			}
    		}
    	}
    	
    	final int viewHeight = getHeight();
    	if (viewHeight > 0) {
    		height = viewHeight - headerHeight - 20;	// 减去顶部预留的20
    		height = height < 300 ? 300 : height;		// 最小需要显示300的区域
    	}
    	else {
    		Log.w(TAG, "no measure height value.");
    		height = 0;
    	}
    	return height;
    }


    /**
     * Set background drawable to PullHeader layout view.
     * @param resId	The resource id of the background drawable.
     */
	public void setPullHeaderBackground(int resId) {
		mPullHeaderView.setHeaderBackground(resId);
	}


	/**
	 * Set the text color in pull header layout.
	 * @param colorId The color id.
	 */
	public void setPullHeaderTextColor(int colorId) {
    	mPullHeaderView.setHeaderTextColor(colorId);
	}


	/**
	 * Set the text color in no data tip layout view.
	 * @param colorId The color id.
	 */
	public void setNoDataTextColor(int colorId) {
    	mNoDataTipView.setNoDataTextColor(colorId);
	}
	
	
	/**
	 * Set the content text in no data tip layout view.
	 * @param resId The string resource id.
	 */
	public void setNoDataTip(int resId) {
		mNoDataTipView.setNoDataTip(resId);
	}
	
	
	/**
	 * Set the content text in no data tip layout view.
	 * @param tip The tip text.
	 */
	public void setNoDataTip(String tip) {
		mNoDataTipView.setNoDataTip(tip);
	}
	
	
	/**
	 * Set no data tip text background.
	 * @param resId The background image resource ID, can be a 9-Patch image.
	 */
	public void setNoDataTipTextBackground(int resId) {
		mNoDataTipView.setNoDataTipBackground(resId);
	}
	
	
	/**
	 * Call this method to set HeaderFooterLayout text color.
	 * @param colorId	colorId The color id.
	 */
	public void setHeaderFooterTextColor(int colorId) {
		setPullHeaderTextColor(colorId);
    	setLoadingTextColor(colorId);
    	setNoDataTextColor(colorId);
	}
	
	
    /**
	 * Sets the text size for the pull header and loading views.
	 * @param textSize The text size.
	 */
	public void setHeaderFooterTextSize(int textSize) {
		setPullHeaderTextSize(textSize);
		setLoadingTextSize(textSize);
	}


	private void setPullHeaderTextSize(int textSize) {
		mPullHeaderView.setTextSize(textSize);
	}


	private void setLoadingTextSize(int textSize) {
		mNoDataTipView.setTextSize(textSize);
	}

	
	/** 设置是否响应下拉刷新，true为可下拉刷新，false则反之 */
	public void setPullRefreshable(boolean refreshable) {
		this.isPullRefreshable = refreshable;
	}
	
	
    /**
     * Set the click listener for no data tip layout.
     * @param listener The click listener.
     */
    public void setNoDataTipOnClickListener(OnClickListener listener) {
		mNoDataTipView.setNoDataTipOnClickListener(listener);
	}


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 正在显示loading或不允许下拉刷新时，不处理下拉事件
        if (isLoadingShowing || !isPullRefreshable) {
            // All events still reach the ListView, so normal scrolling keeps working alongside the
            // pull.
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	View v0 = getChildAt(0);
	            // The start point is taken only when the list is scrolled fully to the top.
	            // isRecored stops startY from being reset again within the same gesture.
	            if (getFirstVisiblePosition() == 0 && v0 != null && v0.getTop() == 0 && !isRecored) {
	                isRecored = true;
	                startY = (int) ev.getY();
	                Log.v(TAG, "ACTION_DOWN, record MotionEvent press position...");
	            }
	            break;
	            
	        case MotionEvent.ACTION_UP:
        		// The two checks cannot both run: the first one moves the state to DONE, so the
        		// second sees DONE.
        		if (state == PullState.PULL_TO_REFRESH) {
        			state = PullState.DONE;
        			changeHeaderViewByState();
        			Log.v(TAG, "pull to done state...");
        		}
        		// 已经拉到可释放刷新的状态，开始刷新
        		if (state == PullState.RELEASE_TO_REFRESH) {
        			state = PullState.REFRESHING;
        			changeHeaderViewByState();
                    onRefresh();
        			Log.v(TAG, "release to done state...");
        		}

        		// Resetting here makes every new gesture record its own start point.
        		isRecored = false;
        		isBack = false;

	            break;

	        case MotionEvent.ACTION_CANCEL:
	        	if (state == PullState.PULL_TO_REFRESH || state == PullState.RELEASE_TO_REFRESH) {
	        		state = PullState.DONE;
	        		changeHeaderViewByState();
	        	}
	        	isRecored = false;
	        	isBack = false;
	        	break;
	            
	        case MotionEvent.ACTION_MOVE:
	            int tempY = (int) ev.getY();
	            // 未处理下拉刷新的时候移动屏幕，进行记录
	            if (!isRecored) {
		    		View child0 = getChildAt(0);
		            if (getFirstVisiblePosition() == 0 && child0 != null && child0.getTop() == 0) {
		            	Log.v(TAG, "record position when ACTION_MOVE...");
		                isRecored = true;
		                startY = tempY;
		            }
	            }

	            //保证在设置padding的过程中，当前的状态不会被更改
	            if (state != PullState.REFRESHING && isRecored && state != PullState.LOADING) {
	                //当前为释放刷新状态
	                if (state == PullState.RELEASE_TO_REFRESH) {
	                    // Keeps the list pinned at its first row while the header is stretched.
	                    setSelection(0);
	                    //往回推，未达到释放刷新的距离，改为下拉刷新状态
	                    if ((tempY - startY) / RATIO < mHeaderHeight && (tempY - startY) > 0) {
	                        state = PullState.PULL_TO_REFRESH;
	                        changeHeaderViewByState();
                            Log.v(TAG, "Pull state: ReleaseToRefresh -> PullToRefresh");
	                    }
	                    //一下子将整个headerview从上滑到了头部完全隐藏的状态
	                    else if (tempY - startY <= 0) {
	                        state = PullState.DONE;
	                        changeHeaderViewByState();
                            Log.v(TAG, "Pull state: ReleaseToRefresh -> Done");
	                    }
	                }

                    // 当前为下拉刷新状态
	                if (state == PullState.PULL_TO_REFRESH) {
	                    setSelection(0);
	                    //如果滑动到状态改变点，则改变状态为释放刷新
	                    if ((tempY - startY) / RATIO >= mHeaderHeight) {
	                        state = PullState.RELEASE_TO_REFRESH;
	                        isBack = true;
	                        changeHeaderViewByState();
                            Log.v(TAG, "Pull state: Done/PullToRefresh -> ReleaseToRefresh");
	                    } 
	                    //如果整个headview就没有显示出来
	                    else if (tempY - startY <= 0) {
	                        state = PullState.DONE;
	                        changeHeaderViewByState();
                            Log.v(TAG, "Pull state: Done/PullToRefresh -> Done");
	                    } 
	                }
	                
	                //开始下拉
	                if (state == PullState.DONE && (tempY - startY) > 0) {
	                    state = PullState.PULL_TO_REFRESH;
	                    changeHeaderViewByState();
	                }
	                
	                if (state == PullState.PULL_TO_REFRESH) {
	                    // 构造HeaderView的padding进行显示
	                    int paddingTop = -1 * mHeaderHeight + (tempY - startY) / RATIO;
	                    mPullHeaderView.setPullPadding(0, paddingTop, 0, 0);
	                	Log.v(TAG, "pull header view padding: " + paddingTop);
	                }
	                
	                //在手指放开之前，如果拉出一定的长度后看到图标已经改变，也就是可以松开刷新了
	            	if (state == PullState.RELEASE_TO_REFRESH) {
	                    mPullHeaderView.setPullPadding(0, (tempY - startY) / RATIO - mHeaderHeight, 0, 0);
	            	}
	            	
	            }
	    		break;
        }
    	return super.onTouchEvent(ev);
    }
    

    //当状态改变时候，调用该方法，以更新界面
    protected void changeHeaderViewByState() {
        if (state == PullState.RELEASE_TO_REFRESH) {
        	mPullHeaderView.setReleaseToRefreshState();
        	Log.v(TAG, "Pull state: release to refresh~!");
        } else if (state == PullState.PULL_TO_REFRESH) {
        	// isBack is used only once, by the first pull to refresh update after a release to
        	// refresh state, then cleared.
        	mPullHeaderView.setPullToRefreshState(isBack);
        	isBack = false;
        	Log.v(TAG, "Pull state: pull to refresh~");
        } else if (state == PullState.REFRESHING) {
        	// Zero padding keeps the whole header visible while refreshing.
        	mPullHeaderView.setPullPadding(0, 0, 0, 0);
        	mPullHeaderView.setRefreshingState();
            if (isLoadingShowing) hideLoadingProgress();
            Log.v(TAG, "Pull state: refreshing...");
        } else if (state == PullState.DONE) {
        	mPullHeaderView.setPullPadding(0, -1 * mHeaderHeight, 0, 0);
        	mPullHeaderView.setDoneState();
        	// DONE always hides the loading layout, while REFRESHING hides it only when it is
        	// shown.
        	hideLoadingProgress();
            Log.v(TAG, "Pull state: done!");
        }
    }

    
	/**
	 * Set {@link IOnRefreshListener} to handle ListView pull to refresh event and load 
	 * more event.
	 * @param listener The {@link IOnRefreshListener}.
	 */
    public void setIOnRefreshListener(IOnRefreshListener listener) {
        mOnRefreshListener = listener;
    }
    
	/**
	 * Call this method to complete the on refresh event operation, such as load data, 
	 * must call this method to hide loading layout or on refresh layout which you have 
	 * created.
	 */
	public void onRefreshComplete() {
    	// This always resets to DONE, whatever the current state, which hides the header and the
    	// loading layout.
    	state = PullState.DONE;
        changeHeaderViewByState();
	}
    

    protected void onRefresh() {
    	if (mOnRefreshListener != null) {
    		mOnRefreshListener.onRefresh();
    	}
    }
    
    
	public boolean isShowingLoadingProgress() {
		return isLoadingShowing;
	}
    
    
    protected ViewTreeObserver.OnGlobalLayoutListener mMeasureViewListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			/*
			 * 此处需要过滤一次，否则header height可能为0
			 */
			if (PullRefreshListView.this.getHeight() != 0) {
				if (getViewTreeObserver().isAlive()) {
					getViewTreeObserver().removeGlobalOnLayoutListener(mMeasureViewListener);
				}
		        Log.i(TAG, "onGlobalLayout --> MeasuredHeight: " + PullRefreshListView.this.getMeasuredHeight() + ", Height: " + getHeight());
				invokedOnGlobalLayout = true;
				
				// 解决NoDataTip高度可能为0的问题
                if (needShowLoading) {
        			final int height = calculateHeightParams();
        			mNoDataTipView.setLoadingHeight(height);
                	needShowLoading = false;
	            }
                if (needShowNoDataTip) {
                	mNoDataTipView.setNoDataTipHeight(calculateHeightParams());
                	needShowNoDataTip = false;
                }
			}
		}
	};

}
