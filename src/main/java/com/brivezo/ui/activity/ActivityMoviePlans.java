/*
 * Shows the showtimes of one movie at one cinema, with a title-bar button that opens the movie's
 * detail page and a cinema button that opens the cinema's detail page. Each onResume reads the
 * movie and the cinema from the intent. If the cinema's platform differs from the last one seen,
 * it builds a new plans fragment; otherwise it passes the new movie and cinema to the fragment
 * already shown. The fragment class is chosen from PlatformHelper's buyable value for that
 * platform.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brivezo.android.R;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.ui.purchase.movieDetail.ActivityMovieDetail;
import com.brivezo.ui.fragments.FragmentPlanCoupon;
import com.brivezo.ui.fragments.FragmentPlanScan;
import com.brivezo.ui.fragments.FragmentPlanTicket;
import com.brivezo.ui.fragments.absfragment.FragmentPlansBase;

/**
 * 影片排期
 * 
 */
public class ActivityMoviePlans extends ActivityBaseCommonTitle implements
		View.OnClickListener {

	private Button btnCinemaName;
	private FrameLayout layFeature;

	private Movie mMovie;
	private Cinema mCinema;

	/**
	 * Holds the platform of the fragment now shown; initData compares against it to decide between
	 * replacing and updating the fragment.
	 */
	private int mCurrentPlatform;
	private FragmentPlansBase<?> mCurrentFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_plans);

		initViews();

		displayActionButton(R.drawable.btn_title_bar_movie_detail,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoMovieDetail();
					}
				});
	}

	/**
	 * 前往影片详情
	 */
	private void gotoMovieDetail() {
		Intent intent = new Intent(mContext, ActivityMovieDetail.class);
		intent.putExtra("extra_movie", mMovie);
		intent.putExtra("extra_movie_shown_type", 0);
		intent.putExtra("extra_hide_buy_ticket", 2);
		UIController.startActivity(mContext, intent);
	}

	private void initViews() {
		btnCinemaName = (Button) findViewById(R.id.btn_cinema_name);
		btnCinemaName.setOnClickListener(this);

		layFeature = (FrameLayout) findViewById(R.id.lay_feature);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent data = getIntent();
		mMovie = data.getParcelableExtra("extra_movie");
		mCinema = data.getParcelableExtra("extra_cinema");

		setTitleText(mMovie.getMovieName());
		btnCinemaName.setText(mCinema.getCinemaName());

		initData();
	}

	private void initData() {
		final int platform = mCinema.getPlatform();
		// A changed platform may need a different fragment class, so a new fragment is built and
		// swapped into lay_feature. With an unchanged platform the existing fragment is kept and
		// only its movie and cinema are refreshed.
		if(mCurrentPlatform != platform){
			mCurrentPlatform = platform;
			// 创建新的排期fragment
			mCurrentFragment = createFragment(platform);
			layFeature.removeAllViews();
			FragmentTransaction ft = mManager.beginTransaction();
			ft.replace(R.id.lay_feature, mCurrentFragment);
			ft.commit();
		}else{
			mCurrentFragment.updateFilm(mMovie);
			mCurrentFragment.updateCinema(mCinema);
		}
		
	}
	
	/**
	 * 根据渠道号创建对应的plans fragment
	 */
	private FragmentPlansBase<?> createFragment(int platform){
		FragmentPlansBase<?> fm;

		int buyable = PlatformHelper.getPlatformBuyable(platform);
		// Buyable 1 selects the coupon fragment, 2 the ticket fragment, and any other value the
		// scan fragment; a buyable value of 2 therefore yields FragmentPlanTicket.
		switch (buyable) {
		case 1:
			fm = new FragmentPlanCoupon();
			break;
		case 2:
			fm = new FragmentPlanTicket();
			break;
		default:
			fm = new FragmentPlanScan();
			break;
		}

		// The movie and the cinema are attached as fragment arguments under the same keys the
		// intent used.
		Bundle args = new Bundle();
		args.putParcelable("extra_movie", mMovie);
		args.putParcelable("extra_cinema", mCinema);
		fm.setArguments(args);
		
		return fm;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cinema_name:
			ActivityCtrl.gotoCinemaDetail(mContext, mCinema);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
