/*
 * A full-screen image viewer: a ViewPager pages through zoomable images whose URLs come from a
 * MaskAdapter, either one passed to setMaskAdapter or a SimpleMaskAdapter that showImage(List,
 * int) builds from plain URLs. The adapter holds imageChangedListener, so each setData call
 * replaces the pager's MaskImageAdapter and goes back to page 0. That PagerAdapter inflates one
 * page per item, adds an InternalScaleView and loads the URL through ImageLoader. Selecting a page
 * updates currentIndex and notifies the registered listeners. Hiding the layout, by a tap, the
 * back key or setVisibility, sends them onDismiss.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivezo.core.R;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.log.Log;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 遮罩图片布局。
 *
 * 使用该view，只需要调用showImage显示图片即可，图片查看手势，都已经内置。
 * </pre>
 */
public class MaskImageLayout extends FrameLayout implements ViewPager.OnPageChangeListener{
	private static final String TAG="widget.MaskImage";

	private Bitmap defaultBitmap;
	/**
	 * Shared by the layout itself and by every page's scale view, so a tap on either runs the same
	 * action, which by default hides the layout.
	 */
	private View.OnClickListener clickListener;
	protected Context mContext;
	/**
	 * Null entries are allowed because both notification loops skip them.
	 */
	private List<IOnImageChangeListener> listeners=new ArrayList<MaskImageLayout.IOnImageChangeListener>();

	/**
	 * Set to -1 when the mask_layoutId attribute is absent, which makes initViews create the pager
	 * in code instead of inflating a layout.
	 */
	private int layoutId;
	private ViewPager viewPager;
	private MaskImageAdapter imageAdapter;
	private MaskAdapter<?> maskAdapter;
	/**
	 * A value of -1 means no page has been selected since the last data reset; getCurrentIndex
	 * reports it as 0, but listeners receive it unchanged as the previous position.
	 */
	private int currentIndex=-1;

	/**
	 * Rebuilds the PagerAdapter instead of calling notifyDataSetChanged, so every page is
	 * recreated from the adapter's current data and the pager jumps to page 0 without animation.
	 * MaskAdapter.setData invokes it once the adapter is attached, and setMaskAdapter and
	 * showImage(int, boolean) invoke it directly.
	 */
	private IOnImageChangedListener imageChangedListener=new IOnImageChangedListener() {

		@Override
		public void onImageChanged() {
			MaskImageLayout.this.imageAdapter=new MaskImageAdapter();
			viewPager.setAdapter(imageAdapter);
			viewPager.setCurrentItem(0,false);
		}
	};
	
	public MaskImageLayout(Context context) {
		super(context);
		initAttributes(context, null, 0);
	}

	public MaskImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public MaskImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	/**init xml arribute.
	 * @return void
	 */
	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		mContext=context;
		// defStyle is passed as the default style attribute with no default style resource; the
		// TypedArray must be recycled once it has been read.
		TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.MaskImageLayout,defStyle,0);
		Drawable defaultDrawable=ta.getDrawable(R.styleable.MaskImageLayout_mask_defaultDrawable);
		layoutId= ta.getResourceId(R.styleable.MaskImageLayout_mask_layoutId, -1);
		defaultBitmap= BitmapUtil.createFromDrawable(defaultDrawable);

		ta.recycle();
		// Runs after layoutId is read, because initViews uses it to choose between inflating that
		// layout and building a bare pager.
		initViews(mContext);
	}

	private void initViews(Context context) {
		// Both branches register this as the page change listener, which is how onPageSelected
		// keeps currentIndex up to date.
		if(layoutId>0){
			setContentView(layoutId);
		}else{
			viewPager=new ViewPager(context);
			viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			viewPager.addOnPageChangeListener(this);
			addView(viewPager);
		}
		
		clickListener=initClickImageListener();
		setOnClickListener(clickListener);
	}
	
	/**
	* setContentView.
	* @param layoutId 包含id为view_pager的ViewPager的布局
	*/
	public void setContentView(int layoutId){
		// The layout must contain a ViewPager with id view_pager; otherwise viewPager is null and
		// the next line fails. Every existing child is removed first, so any earlier pager is
		// discarded.
		removeAllViews();
		View view=LayoutInflater.from(mContext).inflate(layoutId,null);
		viewPager=(ViewPager) view.findViewById(R.id.view_pager);
		viewPager.addOnPageChangeListener(this);
		addView(view);
	}
	
	public void setDefaultBitmap(Bitmap defaultBitmap) {
		this.defaultBitmap = defaultBitmap;
	}

	public void showImage(int pos){
		showImage(pos,true);
	}
	public void showImage(int pos,boolean animate){
		// Builds the pager adapter on first use, which also moves to page 0 before the requested
		// position is applied.
		if(imageAdapter==null){
			imageChangedListener.onImageChanged();
		}
		int imageSize=imageAdapter.getCount();
		// With no images nothing happens, and the layout is not even made visible.
		if(imageSize==0)return;
		int position=0;
		if(getVisibility()!=View.VISIBLE){
			setVisibility(View.VISIBLE);
		}
		// Clamps pos into 0..size-1: with 3 images, -2 shows page 0 and 7 shows page 2.
		if(pos>=0){
			position=pos;
		}
		if(position>=imageSize){  
			position=imageSize-1;
		}
		viewPager.setCurrentItem(position,animate);
	}
	
	/**
	* setMaskAdapter.
	* @param adapter 图片数据adapter
	*/
	public <T>void setMaskAdapter(MaskAdapter<T> adapter){
		// Resets the index. A pager built for an earlier adapter is rebuilt at once; otherwise it
		// is built when this adapter's setData runs or on the next showImage(int).
		currentIndex=-1;

		maskAdapter=adapter;
		// Linking the callback makes later setData calls on this adapter rebuild the pages.
		maskAdapter.setImageChangedListener(imageChangedListener);
		if(imageAdapter!=null){
			imageChangedListener.onImageChanged();
		}
	}

	public void showImage(String url){
		List<String> urls=new ArrayList<String>();
		// A null or empty url gives an empty list, which clears the shown images without changing
		// visibility.
		if(!TextUtils.isEmpty(url)){
			urls.add(url);
		}
		showImage(urls,0);
	}
	/**显示图片
	 * @return void
	 */
	public void showImage(List<String> urls,int index) {
		// The previous data is cleared even when urls is empty. In that case only the pages are
		// refreshed; visibility does not change.
		currentIndex=-1;

		if (maskAdapter!=null){
			// clearData only swaps in an empty list; notifying the pager, whose getItemPosition
			// returns POSITION_NONE, then drops every page.
			maskAdapter.clearData();
			if(imageAdapter!=null){
				imageAdapter.notifyDataSetChanged();
			}
		}
		if(!CollectionUtil.isEmpty(urls)){
			if(getVisibility()!=View.VISIBLE){
				setVisibility(View.VISIBLE);
			}
		
			// This replaces any adapter set through setMaskAdapter. The list is stored by
			// reference, so later changes the caller makes to it change the data the pages read.
			maskAdapter=new SimpleMaskAdapter(urls);
			// Attached after the constructor's setData, so creating the adapter did not trigger a
			// rebuild; the pager adapter is built explicitly below.
			maskAdapter.setImageChangedListener(imageChangedListener);
			
			imageAdapter=new MaskImageAdapter();
			viewPager.setAdapter(imageAdapter);
			viewPager.setCurrentItem(index);
		}
	}

	public String getImageUrl(int pos) {
		// Returns null when no adapter is set, or when pos is out of range because getUrl checks
		// bounds.
		if(maskAdapter!=null){
			return maskAdapter.getUrl(pos);
		}
		return null;
	}

	/**获取图片的个数
	 * @return int 
	 */
	public int getImageSize() {
		if(maskAdapter!=null){
			return maskAdapter.getCount();
		}
		return 0;
	}
	public int getCurrentIndex() {
		return currentIndex==-1? 0:currentIndex;
	}
	public String getCurrentImageUrl() {
		if(maskAdapter!=null){
			return maskAdapter.getUrl(getCurrentIndex());
		}
		return null;
	}
	
	/**setIOnImageChangeListener.
	 * @param listener 替换已有的所有监听
	 */
	public void setIOnImageChangeListener(IOnImageChangeListener listener){
		listeners.clear();
		listeners.add(listener);
	}
	public void addIOnImageChangeListener(IOnImageChangeListener listener){
		listeners.add(listener);
	}

	/**当前显示图片的位置变化时调用
	 * @return void
	 */
	protected void onImagePositionChanged(int pos,int previous) {
	}
	private void notifyImagePositionChanged(int pos, int previous) {
		for(IOnImageChangeListener l:listeners){
			if(l!=null){
				l.onImagePositionChanged(pos, previous);
			}
		}
	}
	
	/**
	 * Subclasses may override this to change tap handling. It runs from the constructor, before a
	 * subclass's own field initializers, so an override must not rely on them. The default hides
	 * the layout, which makes setVisibility send onDismiss.
	 */
	protected OnClickListener initClickImageListener(){
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		};
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		// The hook and the listeners both run before currentIndex is updated, so they receive the
		// old index as previous; the first selection after a reset reports previous as -1.
		onImagePositionChanged(arg0, currentIndex);
		notifyImagePositionChanged(arg0, currentIndex);
		currentIndex=arg0;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// onDismiss fires for both GONE and INVISIBLE on every call, even when the layout was
		// already hidden.
		if(visibility!=View.VISIBLE){
			for(IOnImageChangeListener l:listeners){
				if(l!=null){
					l.onDismiss();
				}
			}
		}
	}
	/**内部pager图片adapter
	 */
	public class MaskImageAdapter extends PagerAdapter {
		private SparseArray<View> views=new SparseArray<View>();
		protected MaskImageAdapter() {
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which
			// showImage(List, int) relies on after clearing the data.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				// Returns null when there is nothing to show or when building the page throws;
				// otherwise the page root itself is the key object that isViewFromObject compares.
				if (getCount()<=0){
					return null;
				}
				final RelativeLayout root = (RelativeLayout) View.inflate(mContext, R.layout.lib_core_adapter_mask_image, null);
				final View loadingProgress = root.findViewById(R.id.lay_loading_progress);

				// Added after the inflated children, so it is drawn above them.
				final InternalScaleView scaleView = new InternalScaleView(mContext);
				scaleView.setInitFitView(true);
				scaleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				scaleView.setIOnClickViewListener(clickListener);
				root.addView(scaleView);

				final String url = maskAdapter.getUrl(position);
				// The load is asynchronous: the progress view appears when loading starts and is
				// hidden once the bitmap is set.
				ImageLoader.getInstance().loadImage(mContext, url, new SimpleImageLoadingListener() {
					@Override
					public void onLoadStarted(Drawable bound) {
						loadingProgress.setVisibility(VISIBLE);
					}

					@Override
					public void onLoadCompleted(Uri uri, Bitmap bitmap) {
						scaleView.setImageBitmap(bitmap);
						loadingProgress.setVisibility(GONE);
					}

				});
				
				views.put(position,root);
				container.addView(root);
				return root;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// Looks the page up by position rather than by the key object, and clears the slot
				// so a repeated destroy of that position does nothing.
				View view=views.get(position);
				if(view!=null){
					views.put(position, null);
					container.removeView(view);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public int getCount() {
			return maskAdapter==null? 0:maskAdapter.getCount();
		}
	}
	
	/**
	 * On each press, decides whether a drag pans the image or swipes pages. If the rect from
	 * getDstRect exceeds width or height, the pager is told not to intercept, so a 2000-pixel-wide
	 * image with width 1080 pans; otherwise the pager may take the swipe. The choice holds for the
	 * whole gesture because only ACTION_DOWN is examined.
	 */
	class InternalScaleView extends ScaleImageView{
		
		public InternalScaleView(Context context) {
			super(context);
		}
		
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// 图片大于显示区域时，禁止ViewPager拦截触摸事件
				RectF r = getDstRect();
				if (r.width() > width || r.height() > height) {
					viewPager.requestDisallowInterceptTouchEvent(true);
				} else {
					viewPager.requestDisallowInterceptTouchEvent(false);
				}
				break;
			}
			return super.onTouchEvent(event);
		}
	}

	/**
	 * previous is -1 on the first selection after the data is reset.
	 */
	public interface IOnImageChangeListener{
		/**ViewPager中显示的图片位置变化。
		 * @param currentIndex 当前显示图片的位置
		 */
		void onImagePositionChanged(int currentIndex,int previous);
		
		void onDismiss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the layout is visible, and it hides the layout; any other
		// key, and back while hidden, goes to the superclass.
		boolean handled=false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if ( getVisibility() == View.VISIBLE) {
				Log.i(TAG, "MaskImage onKeyDown KEYCODE_BACK, is visible.");
				setVisibility(View.GONE);
				return true;
			}
			break;
		}
		if(!handled){
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * A no-op implementation to extend when only one callback matters; it is an inner class, so
	 * creating one needs an enclosing MaskImageLayout instance.
	 */
	public class SimpleImageChangeListener implements IOnImageChangeListener{

		@Override
		public void onDismiss() {
		}
		
		@Override
		public void onImagePositionChanged(int currentIndex, int previous) {
		}
	}

	public static class SimpleMaskAdapter extends MaskAdapter<String>{

		public SimpleMaskAdapter(List<String> items) {
			// No callback is attached yet, so setting data here causes no rebuild.
			setData(items);
		}

		@Override
		public String getItemUrl(int position) {
			return getItem(position);
		}
	}

	/**
	 * Holds the items and the pager's rebuild callback. Subclasses map an item to its URL in
	 * getItemUrl, which getUrl calls only with an in-range position.
	 */
	public static abstract class MaskAdapter<T>{
		private List<T> items;
		private IOnImageChangedListener imageChangedListener;

		public List<T> getData(){
			return items;
		}
		public int getCount(){
			return CollectionUtil.size(items);
		}
		public boolean isEmpty(){
			return getCount()==0;
		}
		public void setData(List<T> items){
			// Null becomes an empty list; a non-null list is kept by reference, not copied.
			if(items==null){
				this.items=new ArrayList<T>();
			}else{
				this.items=items;
			}
			if(imageChangedListener!=null){
				imageChangedListener.onImageChanged();
			}
		}
		public void clearData(){
			// Does not notify the callback, so the caller must refresh the pager, as
			// showImage(List, int) does.
			items=new ArrayList<T>();
		}
		public T getItem(int position){
			if(position>=0 && position<getCount()){
				return items.get(position);
			}
			return null;
		}
		public String getUrl(int position){
			if(position>=0 && position<getCount()){
				return getItemUrl(position);
			}
			return null;
		}
		void setImageChangedListener(IOnImageChangedListener listener){
			this.imageChangedListener=listener;
		}

		public abstract String getItemUrl(int position);
	}

	interface IOnImageChangedListener {
		void onImageChanged();
	}
}
