/*
 * Supplies a ViewPager with movie detail pages as fragments, one per slot in TITLES.
 * setPagerEnable packs the indices of enabled slots into pagers, so a page position maps to a slot
 * and getCount limits positions to the enabled ones. getItem builds the slot's fragment and passes
 * it the movie and its shown type in a Bundle. getItemPosition returns POSITION_NONE so every page
 * is rebuilt after notifyDataSetChanged.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.model.movie.Movie;
import com.brivezo.ui.fragments.FragmentMovieActor;
import com.brivezo.ui.fragments.FragmentMovieDetailComing;
import com.brivezo.ui.fragments.FragmentMovieDetailShowing;
import com.brivezo.ui.fragments.FragmentMovieDialogues;
import com.brivezo.ui.fragments.FragmentMovieMatches;
import com.brivezo.ui.fragments.FragmentMovieProduct;
import com.brivezo.ui.fragments.FragmentMovieSimilar;
import com.brivezo.ui.fragments.FragmentMovieSongs;
import com.brivezo.util.TextUtil;

public class MovieViewPagerAdapter extends FragmentStatePagerAdapter {

	private final int[] TITLES = {
			R.string.movie_detail,
			R.string.movie_actor,
			R.string.movie_similar,
			R.string.movie_music,
			R.string.movie_lines,
			R.string.movie_product,
			R.string.movie_clothes
	};
	
	private int mCount;
	
	private Context mContext;
	private Movie movie;

	/** 标记电影是正在上映还是即将上映 */
	private int movieShownType;
	
	/**
	 * Defaults to every slot enabled, with pagers as the identity mapping.
	 */
	private boolean[] pagerEnable = new boolean[TITLES.length];
	
	private int[] pagers = new int[TITLES.length];

	private int mFromActivity;

	public MovieViewPagerAdapter(Context context, FragmentManager fm, Movie movie,
			int movieShownType, int fromActivity) {
		super(fm);

		mContext = context;
		
		this.movie = movie;
		this.movieShownType = movieShownType;
		mCount = TITLES.length;

		mFromActivity = fromActivity;
		
		for (int i = 0; i < pagerEnable.length; i++) {
			pagerEnable[i] = true;
			pagers[i] = i;
		}
	}
	
	public void setPagerEnable(boolean[] pagerEnable) {
		// The caller's array is kept by reference. For flags
		// {true,false,true,false,false,false,false}, pagers starts with 0,2 and mCount becomes 2;
		// entries beyond mCount keep old values but are never reached.
		this.pagerEnable = pagerEnable;
		
		int j = 0, count = 0;
		for (int i = 0; i < pagerEnable.length; i++) {
			if (pagerEnable[i]) {
				pagers[j++] = i;
				count++;
			}
		}
		
		mCount = count;
		
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;

		Bundle data = new Bundle();
		data.putParcelable("key_bundle_movie", 
				movie);
		data.putInt("key_bundle_movie_shown", movieShownType);
		
		switch (pagers[position]) {
		case 0:
			// A shown type of -1 selects the upcoming-movie fragment; any other value selects the
			// showing fragment, which also receives the source activity code.
			if (movieShownType == -1) {
				fragment = new FragmentMovieDetailComing();
			} else {
				fragment = new FragmentMovieDetailShowing();
				data.putInt("key_from_activity", 
						mFromActivity);
			}
			break;
		case 1:
			fragment = new FragmentMovieActor();
			break;
		case 2:
			fragment = new FragmentMovieSimilar();
			break;
		case 3:
			fragment = createFragment(pagers[position]);
			break;
		case 4:
			fragment = createFragment(pagers[position]);
			break;	
		case 5:
			fragment = createFragment(pagers[position]);
			break;	
		case 6:
			fragment = createFragment(pagers[position]);
			break;	
		}
		
		// A slot outside 0 to 6 yields a null fragment, and no arguments are set on it.
		if (fragment != null)
			fragment.setArguments(data);

		return fragment;

	}
	
	private Fragment createFragment(int type) {
		Fragment fragment = null;

		switch (type) {
		case 3:
			fragment = new FragmentMovieSongs();
			break;
		case 4:
			fragment = new FragmentMovieDialogues();
			break;
		case 5:
			fragment = new FragmentMovieProduct();
			break;
		case 6:
			fragment = new FragmentMovieMatches();
			break;
		}
		
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}


	@Override
	public int getCount() {
		return mCount;
	}

	public String getTitle(int position) {
		// The position is mapped to its slot first, then to that slot's string resource.
		int index = TITLES[pagers[position]];
		return TextUtil.getString(mContext, index);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
		// 页面对象是Fragment, 移除其视图
		((ViewPager) container).removeView(((Fragment) object).getView());
	}
}
