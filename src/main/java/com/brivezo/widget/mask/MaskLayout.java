/*
 * Shows a full-screen, swipeable set of images in a ViewPager placed inside this frame, either
 * created here or found in a supplied layout. A MaskImageAdapter supplies the URLs, and a
 * MaskPagerAdapter builds one page per item and loads it through the ImageLoaderFactory. The pager
 * adapter is rebuilt whenever the image adapter's data is set or showImage finds none. Page
 * selections go to a subclass hook and to registered OnImageChangeListener objects. Hiding the
 * layout by click, back key or setVisibility notifies them of dismissal, and no page is built
 * without a loader factory.
 */
package com.brivezo.widget.mask;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivezo.core.R;
import com.brivezo.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有Mask效果的图片展示<br>
 * 在MaskLayout中，实际上就是用了一个ViewPager来显示所有的图片，图片的加载
 * 由传入的{@link ImageLoaderFactory}负责。用户通过一个{@link MaskImageAdapter}对象
 * 来提供数据源，也可以通过{@link #setImageAdapter(MaskImageAdapter)}来重新设置新的数据源<br>
 * <ul>
 * <li>使用步骤：
 * <li>1.创建一个MaskLayout对象；
 * <li>2.通过{@link #setImageLoaderFactory(ImageLoaderFactory)}传入一个{@link ImageLoaderFactory}来真正加载图片；
 * <li>3.创建一个{@link MaskImageAdapter}数据源，这个可以通过一个空参构造方法和
 * {@link MaskImageAdapter#setData(java.util.List)}来填充数据源，也可以直接通过构造方法传入数据源；
 * <li>4.初始化完毕，最后通过传入要显示的图片位置来显示Mask<br>
 * 
 * <li>注意：也可以通过 {@link #setImageAdapter(MaskImageAdapter)} 来重新指定新的数据源，然后弹出Mask。<br>
 * 或者也可以操作{@link MaskImageAdapter}的{@link MaskImageAdapter#setData(List)},{@link MaskImageAdapter#clearData()}来操作数据源。
 * 
 */
public class MaskLayout extends FrameLayout implements ViewPager.OnPageChangeListener,
		MaskPagerAdapter.IOnClickMaskPagerListener {
	
	private static final String TAG = "kkz.widget.MaskLayout";

	/**
	 * Resource id read from the mask_layoutId attribute; -1 when absent, which makes initContent
	 * create a bare ViewPager.
	 */
	private int mLayoutId;

	private ViewPager mViewPager;

	/**
	 * Index of the selected page, -1 until the first onPageSelected after an adapter is set;
	 * passed as the old position in callbacks.
	 */
	private int mCurrentIndex = -1;

	private ImageLoaderFactory imageLoaderFactory;
	
	private MaskPagerAdapter pagerAdapter;
	
	private MaskImageAdapter<?> imageAdapter;
	
	private List<OnImageChangeListener> imageChangeListeners = new ArrayList<OnImageChangeListener>();

	/**
	 * Mirrors whatever listener was last set through the overridden setOnClickListener, so taps on
	 * an image page reach the same handler as clicks on the frame itself.
	 */
	private OnClickListener mOnClickListener;
	
	/**
	 * Builds a new pager adapter from the current image adapter and loader factory, routes its
	 * image taps back to this layout, and jumps to page 0 without animation. It runs when the
	 * image adapter's setData fires and from showImage when no pager adapter exists, and it needs
	 * mViewPager to be set.
	 */
	private ImageDataObserver imageDataObserver = new ImageDataObserver() {
		@Override
		public void onImageDataChanged() {
			pagerAdapter = new MaskPagerAdapter(getContext(), imageAdapter, imageLoaderFactory);
			pagerAdapter.setClickListener(MaskLayout.this);
			mViewPager.setAdapter(pagerAdapter);
			mViewPager.setCurrentItem(0, false);
		}
	};

	public MaskLayout(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public MaskLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public MaskLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MaskImageLayout, defStyle, 0);
		mLayoutId = a.getResourceId(R.styleable.MaskImageLayout_mask_layoutId,
				-1);
		a.recycle();

		initContent(context);
		
		// By default a click hides the mask. A later setOnClickListener call replaces this, and
		// the replacement also receives image taps.
		mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		};
		setOnClickListener(mOnClickListener);
	}

	private void initContent(Context context) {
		// Resource ids are positive, so the -1 default falls to the else branch.
		if (mLayoutId > 0) {
			setContentView(mLayoutId);
		} else {
			mViewPager = new ViewPager(context);
			mViewPager
					.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
			mViewPager.addOnPageChangeListener(this);

			addView(mViewPager);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		// Listeners hear onDismiss on every call with GONE or INVISIBLE, including when the view
		// is already hidden.
		if (visibility != View.VISIBLE)
			for (OnImageChangeListener listener : imageChangeListeners) {
	            if (listener != null) {
	                listener.onDismiss();
	            }
	        }
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		mOnClickListener = l;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Both callbacks run before mCurrentIndex is updated so they receive the previous index;
		// the first selection reports -1 as old.
		onImagePositionChanged(position, mCurrentIndex);
		notifyImagePositionChanged(position, mCurrentIndex);
		mCurrentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onClickMaskPager() {
        if (mOnClickListener!=null) {
            mOnClickListener.onClick(this);
        }
	}

	/**
	 * 传入一个你自己的布局，若不传入则使用框架自带的布局。<br>
	 * 传入View的结构必须是完整的，ViewPager必须存在。
	 * @param layoutId
	 */
	public void setContentView(@LayoutRes int layoutId) {
		setContentView(LayoutInflater.from(getContext()).inflate(layoutId, null));
	}

	/**
	 * 传入一个你自己的布局，若不传入则使用框架自带的布局。<br>
	 * 传入View的结构必须是完整的，ViewPager必须存在。
	 * @param view
	 */
	public void setContentView(@NonNull View view) {
		// Earlier content is removed first. A ViewGroup is accepted only when one of its direct
		// children is a ViewPager; deeper nested pagers are not searched.
		removeAllViews();
		if (view instanceof ViewPager){
			mViewPager = (ViewPager) view;
			mViewPager.addOnPageChangeListener(this);
			addView(view);
		} else if (view instanceof ViewGroup){
			final ViewGroup vg = (ViewGroup)view;
			final int childCount = vg.getChildCount();
			for(int i = 0; i < childCount ; i++){
				final View child = vg.getChildAt(i);
				if (child != null && child instanceof ViewPager){
					mViewPager = (ViewPager) child;
					mViewPager.addOnPageChangeListener(this);
					addView(view);
					return;
				}
			}
		}
	}
	
	/**
	 * 设置图片加载的工厂类。
	 * @param factory
	 */
	public void setImageLoaderFactory(@NonNull ImageLoaderFactory factory){
		imageLoaderFactory = factory;
	}

	/**
	 * 显示图片图层，并且初始指定为第几张图片
	 * @param startPosition 要显示的第一张图片的索引，允许负值。
	 */
	public void showImage(int startPosition) {
		showImage(startPosition, true);
	}
	
	/**
	 * 显示图片图层，并且初始指定为第几张图片
	 * @param startPosition 要显示的第一张图片的索引，允许负值。
	 * @param smoothScroll 是否平滑移动到指定页。
	 */
	public void showImage(int startPosition, boolean smoothScroll) {
		// A missing pager adapter, on the first call or after setImageAdapter, is built here,
		// which moves to page 0 before the requested page is set.
		if (pagerAdapter == null){
			imageDataObserver.onImageDataChanged();
		}
		final int count = pagerAdapter.getCount();
		if (count == 0) 
			return;
		
		if (getVisibility() != VISIBLE)
			setVisibility(View.VISIBLE);
		
		// Clamps into the range 0 to count-1; with 5 images, -3 becomes 0 and 7 becomes 4.
		int startPos = startPosition < 0 ? 0 : startPosition;
		startPos = startPos >= count ? count - 1 : startPos;

		mViewPager.setCurrentItem(startPos, smoothScroll);
	}
	
	/**
	 * Resets the selection. The pager is rebuilt when this adapter's setData runs or on the next
	 * showImage.
	 */
	public <T> void setImageAdapter(@NonNull MaskImageAdapter<T> imageAdapter){
		// Reset so the next selection reports -1 as its old position and getCurrentPosition falls
		// back to 0.
		mCurrentIndex = -1;
		pagerAdapter = null;
		this.imageAdapter = imageAdapter;
		this.imageAdapter.setDataObserver(imageDataObserver);
	}
	
	/**
	 * 取得指定位置图片的URL。
	 * @param position 要取URL的Mask索引。
	 * @return position对应的图片的URL
	 */
	@SuppressWarnings("unused")
	public String getImageUrl(int position){
		return imageAdapter != null ? imageAdapter.getItemUrl(position) : null;
	}
	
	/**
	 * 取得当前显示的图片的URL。
	 * 这里会有可能返回null，因为存在imageAdapter可能为null的情况
	 * @return 当前显示图片的URL。
	 */
	public String getCurrentImageUrl(){
		String url = null;
		if (imageAdapter != null){
			url = imageAdapter.getItemUrl(getCurrentPosition());
		}
		return url;
	}

	/**
	 * 取得图片的数量。
	 * @return 图片的数量。
	 */
	@SuppressWarnings("unused")
	public int getImageCount() {
		return imageAdapter != null ? imageAdapter.getCount() : 0;
	}

	/**
	 * 取得当前正在显示的图片的索引。
	 * @return 当前显示图片的索引，尚未选中过图片时返回0
	 */
	public int getCurrentPosition() {
		// Maps the unselected -1 state to 0, matching the page a rebuilt pager starts on.
		return mCurrentIndex == -1 ? 0 : mCurrentIndex;
	}

	/**
	 * Add a {@link OnImageChangeListener} to listen to the mask show.
	 * @param listener A {@link OnImageChangeListener} object.
	 */
	public void addIOnImageChangeListener(@NonNull OnImageChangeListener listener) {
		imageChangeListeners.add(listener);
	}
	
	/**
	 * Remove a {@link OnImageChangeListener}.
	 * @param listener The {@link OnImageChangeListener} which is to be removed.
	 */
	public void removeOnImageChangeListener(@NonNull OnImageChangeListener listener){
		imageChangeListeners.remove(listener);
	}

    /**
     * 图片位置发生改变时的回调，可以在这里获取到当前激活的图片位置。
     * 
     * @param newPosition 新的图片位置
     * @param oldPosition 修改之前的图片位置，之前未选中过图片时为-1
     */
    protected void onImagePositionChanged(int newPosition, int oldPosition) {
    
    }
    
    private void notifyImagePositionChanged(int newPosition, int oldPosition) {
        for (OnImageChangeListener listener : imageChangeListeners) {
            if (listener != null) {
                listener.onImagePositionChanged(newPosition, oldPosition);
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back closes the mask only while it is visible and consumes the key; otherwise the normal
    	// key handling runs.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (getVisibility() == View.VISIBLE)) {
    		Log.i(TAG, "MaskImage onKeyDown KEYCODE_BACK, is visible.");
    		setVisibility(View.GONE);
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
