/*
 * Full-screen overlay that pages through image URLs in a ViewPager, each page a zoomable view that
 * shows a default bitmap until ImageLoader delivers the real one. showImage resets the URL list
 * and installs a fresh adapter. Page selections become direction, first-page and last-page
 * callbacks on every registered IOnImageChangeListener. A tap on the overlay or on a page, or Back
 * while it is shown, hides it, and setVisibility notifies listeners of the hide through onDismiss.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivezo.framework.R;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class MaskImage extends FrameLayout implements ViewPager.OnPageChangeListener {
	private static final String TAG = "widget.MaskImage";
	private Context mContext;
	private ViewPager mViewPager;
	private List<String> mImageUrls = new ArrayList<String>();
	private MaskImageAdapter mAdapter;
	private List<IOnImageChangeListener> mImageChangeListeners = new ArrayList<IOnImageChangeListener>();
	private Bitmap mDefaultBitmap;
	/**
	 * -1 means no page has been selected since the last showImage, which keeps the first selection
	 * from firing moveNext or movePrevious.
	 */
	private int mCurrentIndex = -1; //current page index

	public MaskImage(Context context) {
		super(context);
		this.mContext = context;
		mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lib_core_loading_default);
		initView();
	}

	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lib_core_loading_default);
		initView();
	}

	private void initView(){
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated without a parent and then added, so the layout root becomes a child of this
		// FrameLayout; clicks on it hide the overlay.
		View container = inflater.inflate(R.layout.lib_core_widget_mask_image, null);
		mViewPager = (ViewPager)container.findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(this);
		container.setOnClickListener(mClickDismissListener);
		addView(container);
	}

	/**
	 * The container and every page share this listener, so a tap anywhere hides the overlay and,
	 * through setVisibility, triggers onDismiss.
	 */
	private OnClickListener mClickDismissListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MaskImage.this.setVisibility(View.GONE);
		}
	};

	public void showImage(String url){
		if(getVisibility() != View.VISIBLE){
			setVisibility(View.VISIBLE); //可见才能显示ImageViewPager.
		}
		mCurrentIndex = -1;
		mImageUrls.clear();
		// Notifying the old adapter after emptying the list makes the pager drop its current
		// pages, because getItemPosition reports every page as gone.
		if(mAdapter != null) mAdapter.notifyDataSetChanged();

		// An empty URL leaves the pager with no new adapter, while a non-empty one gets a fresh
		// adapter with a single page.
		if(!TextUtils.isEmpty(url)){
			mImageUrls.add(url);
			mAdapter = new MaskImageAdapter();
			mViewPager.setAdapter(mAdapter);
			mViewPager.setCurrentItem(0);
		}
	}

	public void showImage(List<String> imageUrls, int index){
		if(getVisibility() != View.VISIBLE){
			setVisibility(View.VISIBLE); //可见才能显示ImageViewPager.
		}
		mCurrentIndex = -1;
		mImageUrls = new ArrayList<String>();
		if(mAdapter != null) mAdapter.notifyDataSetChanged();

		if(!CollectionUtil.isEmpty(imageUrls)){

			// Copies the caller's entries into the new list, so later changes to imageUrls do not
			// reach the pager.
			for (String url : imageUrls) {
				mImageUrls.add(url);
			}

			mAdapter = new MaskImageAdapter();
			mViewPager.setAdapter(mAdapter);
			mViewPager.setCurrentItem(index);
		}
	}

	public void setImageUrl(List<String> imageUrls){
		// Replaces the list reference without notifying the adapter.
		this.mImageUrls = imageUrls;
	}

	public int getImageSize(){
		return CollectionUtil.size(mImageUrls);
	}

	/**
	 * Replaces all registered listeners with the given one.
	 * @param listener
	 */
	public void setIOnImageChangeListener(IOnImageChangeListener listener){
		this.mImageChangeListeners.clear();
		this.mImageChangeListeners.add(listener);
	}

	public void addIOnImageChangeListener(IOnImageChangeListener listener){
		this.mImageChangeListeners.add(listener);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Direction comes from comparing the old and new index; for example, moving from 2 to 3
		// calls moveNext(urls, 3, 2).
		if(mCurrentIndex != -1 && mCurrentIndex != position){
			for (IOnImageChangeListener listener : mImageChangeListeners) {
				if(listener != null){
					if(mCurrentIndex < position){
						listener.moveNext(mImageUrls, position, mCurrentIndex);
					} else if(mCurrentIndex > position){
						listener.movePrevious(mImageUrls, position, mCurrentIndex);
					}
				}
			}
		}
		mCurrentIndex = position;

		// With a single image, position 0 is also the last, but because of the else-if only
		// onMovedFirst is reported.
		if(position == 0){
			for (IOnImageChangeListener listener : mImageChangeListeners) {
				if(listener != null){
					listener.onMovedFirst();
				}
			}
		} else if(position == getImageSize() - 1){
			for (IOnImageChangeListener listener : mImageChangeListeners) {
				if(listener != null){
					listener.onMovedLast();
				}
			}
		}
	}

	private class MaskImageAdapter extends PagerAdapter{

		private SparseArray<InternalScaleView> mChildren = new SparseArray<InternalScaleView>();

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged rebuild all pages, which
			// showImage relies on when it replaces the URLs.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			try{
				if(getCount() > 0){
					InternalScaleView view = new InternalScaleView(mContext);
					view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					view.setIOnClickViewListener(mClickDismissListener);
					// Pages are tracked by position so that destroyItem and the load callback can
					// find them.
					mChildren.put(position, view);

					final String url = mImageUrls.get(position);
					view.setImageBitmap(mDefaultBitmap, false);

					ImageLoader.getInstance().loadImage(mContext, url, new SimpleImageLoadingListener() {

						@Override
						public void onLoadCompleted(Uri loadedUri, Bitmap bm) {
							// Looked up again when loading completes rather than captured, so a
							// page destroyed in the meantime (its entry set to null) does not
							// receive the bitmap.
							final ScaleImageView scaleView = mChildren.get(position);

							if(scaleView != null && BitmapUtil.isEnable(bm)){
								scaleView.setImageBitmap(bm);
							}
						}
					});
					container.addView(view);
					return view;
				}
			} catch (Exception e){
				e.printStackTrace();
			}

			// Reached when there are no URLs or when building the page threw.
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				InternalScaleView child = mChildren.get(position);
				if (child != null) {
					// Clears the bitmap and the map entry before removing the view, so a later
					// load completion finds nothing to update.
					child.setImageBitmap(null);
					mChildren.put(position, null);
					container.removeView(child);
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return mImageUrls == null ? 0 : mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class InternalScaleView extends ScaleImageView{

		public InternalScaleView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				RectF r = getDstRect();
				// When the drawn image exceeds the view in either dimension, the pager is told not
				// to intercept, so drags pan the image instead of turning the page.
				if(r.width() > this.width || r.height() > this.height){
					mViewPager.requestDisallowInterceptTouchEvent(true);
				} else {
					mViewPager.requestDisallowInterceptTouchEvent(false);
				}
				break;
			}

			return super.onTouchEvent(event);
		}

	}

	public static interface IOnImageChangeListener{
		public void moveNext(List<String> imageUrls, int currentIndex, int previousIndex);
		public void movePrevious(List<String> imageUrls, int currentIndex, int previousIndex);
		public void onMovedFirst();
		public void onMovedLast();
		public void onDismiss();//When can't visible
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Every non-VISIBLE value, including repeated hides, calls onDismiss on each non-null
		// listener.
		for (IOnImageChangeListener listener : mImageChangeListeners) {
			if(listener != null && visibility != View.VISIBLE){
				listener.onDismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the overlay is shown, and it hides the overlay; otherwise
		// the key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && getVisibility() == View.VISIBLE){
			Log.i(TAG, "MaskImage onKeyDown KEYCODE_BACK, is visible.");
			setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
