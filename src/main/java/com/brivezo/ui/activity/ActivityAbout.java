/*
 * Shows a swipeable intro of six images in a ViewPager with a matching radio indicator row, framed
 * by a transparent page at each end. onResume uses the stored first-launch flag to decide whether
 * the title bar shows and whether the back key works, then resets the pager to the first real
 * image. onPageSelected moves the user off both transparent pages. Swiping onto the trailing one
 * sets navigateFrom7Pager, so the bounce back to the sixth image leaves the screen: to city
 * selection on first launch, otherwise by finishing. AdapterGuide caches one ImageView per
 * position in mPagerViews.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.ui.purchase.chooseCity.ActivityChooseCity;

/**
 * 
 * 关于我们
 * 
 */
public class ActivityAbout extends ActivityBaseCommonTitle implements ViewPager.OnPageChangeListener{

	/**
	 * Indices 0 and 7 are transparent padding pages that onPageSelected moves away from, so
	 * indices 1 to 6 map to indicator buttons rbtn_01 to rbtn_06.
	 */
	private static final int[] DRAWABLES = new int[] {
		R.color.transparent, R.drawable.bg_about_1, R.drawable.bg_about_2,R.drawable.bg_about_3,
		R.drawable.bg_about_4, R.drawable.bg_about_5, R.drawable.bg_about_6,
		R.color.transparent
	};
	
	private ViewPager mViewPager;
	private RadioGroup mIndicatorGroup;
	
	private SparseArray<ImageView> mPagerViews = new SparseArray<ImageView>();

	private boolean isFirstLaunch; // 是否第一次启动
	/**
	 * Set only when the trailing transparent page is selected and cleared once page 6 acts on it,
	 * so ordinary swipes between images 5 and 6 stay on this screen.
	 */
	private boolean navigateFrom7Pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		initView();
	}
	
	private void initView(){
	    mIndicatorGroup = (RadioGroup) findViewById(R.id.rg_indicators);
	    mViewPager = (ViewPager) findViewById(R.id.view_pager);
	    // Keeps up to three pages on each side of the current one alive instead of the default
	    // one.
	    mViewPager.setOffscreenPageLimit(3);
	    mViewPager.setOnPageChangeListener(this);
	    mViewPager.setAdapter(new AdapterGuide());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is read before saveLaunched stores it. Once true it stays true for this screen,
		// so a later resume still hides the title bar and blocks the back key.
		isFirstLaunch = isFirstLaunch || Configurators.isFirstLaunch(mContext, getClass().getName());
		if (isFirstLaunch) {
			hideTitleBar();
		    Configurators.saveLaunched(mContext, getClass().getName());
		} else {
			showTitleBar();
		}
		
		initCurrentImage();
	}
	
	/**
	 * Runs on every resume, so returning to this screen starts again at the first image, without
	 * animation.
	 */
	private void initCurrentImage() {
        mViewPager.setCurrentItem(1, false);
        mIndicatorGroup.check(R.id.rbtn_01);
    }
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	/**
	 * 处理切换到第6页时自动跳转
	 */
	@Override
	public void onPageSelected(int position) {
		// Example: from image 6 the user swipes on to page 7, which flags navigateFrom7Pager and
		// moves back to 6. That re-enters this method with position 6, which then leaves the
		// screen. Swiping back to page 0 likewise returns to page 1.
		switch (position) {
		case 0:
		    mViewPager.setCurrentItem(1);
			break;
		case 1:
		    mIndicatorGroup.check(R.id.rbtn_01);
			break;
		case 2:
		    mIndicatorGroup.check(R.id.rbtn_02);
			break;
        case 3:
            mIndicatorGroup.check(R.id.rbtn_03);
            break;
        case 4:
            mIndicatorGroup.check(R.id.rbtn_04);
            break;
        case 5:
            mIndicatorGroup.check(R.id.rbtn_05);
            break;
        case 6:
            mIndicatorGroup.check(R.id.rbtn_06);
                if (navigateFrom7Pager) {// 只有从第7页退回到第6页时才会触发跳转
                    if (isFirstLaunch) {
                        // 第一次安装，还必须选择城市
                        gotoChooseCity();
                    } else {// 已经安装过肯定已经选择过城市，直接退出
                        finish();
                    }
                    navigateFrom7Pager = false;
                }
            break;
        case 7:
            navigateFrom7Pager = true;// 滑动到最后的透明页，标记后退回第6页触发跳转
            mViewPager.setCurrentItem(position - 1);
            break;
        default:
                break;
		}

		
	}

	/**
	 * Passes EXTRA_GOTO_HOMEPAGER as true and finishes this screen, so it is not left behind the
	 * city screen.
	 */
	private void gotoChooseCity() {
		Intent intent = new Intent(mContext, ActivityChooseCity.class);
		intent.putExtra(ActivityChooseCity.EXTRA_GOTO_HOMEPAGER, true);
		startActivity(intent);
		
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the first-launch flag is set the back key is consumed, so the user can leave only
		// by swiping past the last image.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFirstLaunch) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Serves the eight DRAWABLES entries; each page object is the ImageView itself, which is why
     * isViewFromObject compares by identity.
     */
    private class AdapterGuide extends PagerAdapter {

        @Override
        public int getCount() {
            return DRAWABLES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            ImageView iv;
            // A cached ImageView for this position is reused instead of built anew. In both
            // branches the image is set again and the view is re-registered in the cache.
            if (mPagerViews.get(position)!=null) {
                view = mPagerViews.get(position);
                iv = (ImageView) view;
            } else {

                iv = new ImageView(mContext);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setPadding(dp2px(20), 0, dp2px(20), 0);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                view = iv;
            }

            iv.setImageResource(DRAWABLES[position]);
            container.addView(view);
            mPagerViews.put(position, iv);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = mPagerViews.get(position);
            // The view is detached from the container but stays in mPagerViews, so a later
            // instantiateItem for the same position reuses it.
            if (view != null) {
                container.removeView(view);
            }
        }
		
	} 

}
