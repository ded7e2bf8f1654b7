/*
 * Feeds banner images to a ViewPager and reports taps on banners that carry a link. Each page is
 * inflated fresh in instantiateItem, given the fixed banner height from imageSize, filled through
 * the shared ImageLoader and tagged with its Banner; destroyItem removes that page again. The
 * adapter is the click listener for every page and passes the tagged banner on to the listener set
 * with setIOnClickBannerListener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.app.Banner;
import com.brivezo.util.CollectionUtil;

import java.util.List;

/**
 * Banner适配器
 */
public class AdapterBanner extends PagerAdapter implements View.OnClickListener {
	private Context context;
	private List<Banner> banners;
	/**
	 * Used both for the page height and for loading the image; the two-argument constructor
	 * derives it from the context, while the three-argument one takes it from the caller.
	 */
	private final ImageSize imageSize;
	private IOnClickBannerListener clickListener;

	public AdapterBanner(Context context, List<Banner> banners) 
	{
		this.context = context;
		this.banners = banners;
		this.imageSize = ImageSizeHelper.createBannerSize(context);
	}

	public AdapterBanner(Context context, List<Banner> banners, ImageSize imageSize) 
	{
		this.context = context;
		this.banners = banners;
		this.imageSize = imageSize;
	}
	
	/**
	 * 数据是否为空
	 * @return
	 */
	public boolean isEmpty() 
	{
		return this.getCount() == 0;
	}
	/* 
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount()
	{
		return CollectionUtil.size(banners);
	}
	
	/**
	 * 获取banner
	 * @param position
	 * @return
	 */
	public Banner getItem(int position)
	{
		return CollectionUtil.get(banners, position);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
		View containerView = View.inflate(context, R.layout.adapter_banner, null);
		ImageView iv = (ImageView) containerView.findViewById(R.id.iv_banner);
		// Only the height is fixed; the width matches the pager, so every page has the same height
		// even before its image arrives.
		iv.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, imageSize.height));

		Banner banner = getItem(position);
		// When getItem returns null the page is still added and tagged with null, so onClick
		// ignores taps on it.
		if (banner != null) 
		{
			ImageLoader.getInstance().displayImage(banner.getImagePath(), iv, imageSize);
		}
		container.addView(containerView);
		containerView.setTag(banner);
		containerView.setOnClickListener(this);

		return containerView;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		if (object != null && object instanceof View) 
		{
			container.removeView((View) object);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) 
	{
		// Pages are matched by the inflated view itself, since instantiateItem returns
		// containerView as the page key.
		return arg0 == arg1;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		Banner banner = (Banner) v.getTag();
		// A tap is forwarded only when a listener is set, the page has a banner and that banner
		// has a non-empty target URL.
		if (clickListener != null && banner != null
				&& (!TextUtils.isEmpty(banner.getTargetUrl()))) 
		{
			clickListener.onClickBanner(banner);
		}
	}
	
	/**
	 * 点击banner监听方法
	 *
	 */
	public interface IOnClickBannerListener 
	{
		/**
		 * 点击banner的监听方法
		 * 
		 * @param banner
		 */
		void onClickBanner(Banner banner);
	}
	
	/**
	 * 设置点击事件监听
	 * @param clickListener
	 */
	public void setIOnClickBannerListener(IOnClickBannerListener clickListener) 
	{
		this.clickListener = clickListener;
	}
}
