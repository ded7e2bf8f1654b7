/*
 * Supplies the ViewPager with one page per image-adapter item. Each page inflates a layout with a
 * loading indicator, adds a MaskScaleImageView, and asks the loader factory for the item's URL,
 * hiding the indicator when the bitmap arrives. Created pages are kept in a sparse array by
 * position so destroyItem can remove them, and taps on any image go to a single click listener.
 */
package com.brivezo.widget.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivezo.core.R;

class MaskPagerAdapter extends PagerAdapter implements View.OnClickListener {
	
	private Context mContext;
	
	private MaskImageAdapter imageAdapter;

	private ImageLoaderFactory imageLoaderFactory;
	
	private SparseArray<View> views = new SparseArray<View>();
	
	private IOnClickMaskPagerListener clickListener;
	
	MaskPagerAdapter(Context context, MaskImageAdapter adapter, ImageLoaderFactory imageLoaderFactory){
		this.mContext = context;
		this.imageAdapter = adapter;
		this.imageLoaderFactory = imageLoaderFactory;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every page whenever notifyDataSetChanged
		// is called.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
			// Without a loader factory, the exception thrown below is caught here and null is
			// returned as the page.
			if (getCount() > 0) {
				// load
				RelativeLayout view = (RelativeLayout) View.inflate(mContext, R.layout.lib_core_adapter_mask_image,
						null);
				final View loadingView = view.findViewById(R.id.lay_loading_progress);
				final MaskScaleImageView image = new MaskScaleImageView(mContext);
				image.setInitFitView(true);
				image.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				image.setIOnClickViewListener(this);
				view.addView(image);
				
				String url = imageAdapter.getItemUrl(position);
				if (imageLoaderFactory != null){
					loadingView.setVisibility(View.VISIBLE);
					// The callback may deliver null, which is passed as is to setImageBitmap.
					imageLoaderFactory.loadImage(url, new ImageLoaderFactory.OnImageLoadListener() {
							@Override
							public void onImageLoadCompleted(Bitmap bitmap) {
								image.setImageBitmap(bitmap);
								loadingView.setVisibility(View.GONE);
							}
						});
				} else {
					throw new RuntimeException("Must set one ImageLoader factory.");
				}

				views.put(position, view);
				container.addView(view);
				return view;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			View view = views.get(position);
			if (view != null) {
				// The slot is set to null rather than removed, so a later get at this position
				// sees no view.
				views.put(position, null);
				container.removeView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// Reads the image adapter's count live, so list changes show up here without rebuilding
		// this adapter.
		return imageAdapter == null ? 0 : imageAdapter.getCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null){
			clickListener.onClickMaskPager();
		}
	}
	
	void setClickListener(IOnClickMaskPagerListener clickListener) {
		this.clickListener = clickListener;
	}

	interface IOnClickMaskPagerListener{
		void onClickMaskPager();
	}
}
