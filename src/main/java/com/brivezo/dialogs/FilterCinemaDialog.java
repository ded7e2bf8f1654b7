/*
 * Drop-down panel that lists an "all" row plus one row per District with cinema counts, and
 * reports the choice through IFilterCinemaListener. onCreate builds the rows in populateDistricts;
 * createAllDistrictView and createDistrictView each highlight the row matching selectedDistrict,
 * and updateSelection moves the highlight on a tap. Any row tap notifies the listener, updates the
 * highlight and dismisses; a tap on the background just dismisses.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivezo.core.R;
import com.brivezo.model.District;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;

import java.util.List;

/**
 * 过滤电影院的窗口
 */
public class FilterCinemaDialog extends Dialog implements View.OnClickListener {

	public interface IFilterCinemaListener {

		public void onFilterByDistance();

		public void onFilterByDistrict(District district);
	}
	/**
	 * Shared by all district rows; each row carries its District as a tag under R.id.first, set in
	 * createDistrictView.
	 */
	private View.OnClickListener districtClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			District district = (District) v.getTag(R.id.first);
			if (filterListener != null) {
				filterListener.onFilterByDistrict(district);
			}
			// The row root is the clicked view, so the name TextView is looked up inside it before
			// it is highlighted.
			updateSelection((TextView) v.findViewById(com.brivezo.android.R.id.tv_district_name));
			dismiss();
		}
	};
	private Context context;
	private ScrollView districtScroll;
	private LinearLayout districtContainer;
	private List<District> districts;
	/**
	 * Null means the "all" row starts highlighted; otherwise the row whose District equals this
	 * one is.
	 */
	private District selectedDistrict;
	/**
	 * The one highlighted row; updateSelection resets its colour before moving the highlight.
	 */
	private TextView selectedView;
	private IFilterCinemaListener filterListener;

	/**
	 * 下拉筛选版
	 */
	public FilterCinemaDialog(Context context, List<District> districts) {
		super(context, com.brivezo.android.R.style.Dialog_Transparent);
		this.context = context;
		this.districts = districts;

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	/**
	 * 下拉筛选版
	 */
	public FilterCinemaDialog(Context context, List<District> districts,District selectedDistrict) {
		super(context, com.brivezo.android.R.style.Dialog_Transparent);
		this.context = context;
		this.districts = districts;
		this.selectedDistrict = selectedDistrict;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	@Override
	public void show() {
		super.show();
		// 每次展示的时候滚动到顶端
		districtScroll.scrollTo(0, 0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = ViewUtil.inflate(context, com.brivezo.android.R.layout.dialog_filter_cinema);
		// Taps on the dimmed area outside the rows fall through to the root and dismiss the panel.
		rootView.setOnClickListener(this);

		districtScroll = (ScrollView) rootView.findViewById(com.brivezo.android.R.id.sv_districts);
		districtContainer = (LinearLayout) rootView.findViewById(com.brivezo.android.R.id.lay_districts);

		populateDistricts();

		setContentView(rootView);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		// Full display height with gravity TOP makes the panel drop down from the top edge and
		// cover the screen.
		window.setLayout(LayoutParams.MATCH_PARENT, window.getWindowManager().getDefaultDisplay().getHeight());
		window.setWindowAnimations(com.brivezo.android.R.style.Animation_Fade);
		window.setGravity(Gravity.TOP);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	private void populateDistricts() {

		// Cleared first so the "all" row is always first and rows are not added twice.
		districtContainer.removeAllViews();
		// 全部
		View allView = createAllDistrictView();
		districtContainer.addView(allView);

		// 各个区
		if (districts != null) {
			int districtSize = CollectionUtil.size(districts);
			for (int i = 0; i < districtSize; i++) {
				District district = districts.get(i);
				View districtView = createDistrictView(district);
				districtContainer.addView(districtView);
			}
		}
	}

	private View createAllDistrictView() {
		// The "all" count is the sum of every district's cinema count; e.g. districts with 3 and 5
		// cinemas give "全部（8家）".
		int count = 0;
		
		int districtSize = CollectionUtil.size(districts);
		for (int i = 0; i < districtSize; i++) {
			District district = districts.get(i);
			count += district.getCinemaCount();
		}
		View rootView = ViewUtil.inflate(context, com.brivezo.android.R.layout.adapter_filter_cinema);
		TextView titleView = (TextView) rootView.findViewById(com.brivezo.android.R.id.tv_district_name);
		titleView.setText("全部（"+count+"家）");
		if (selectedDistrict == null) {
			selectedView = titleView;
			selectedView.setTextColor(ResourceUtil.getColor(getContext(), com.brivezo.android.R.color.app_orange));
		}
		// Here the listener sits on the TextView itself, so findViewById on it returns that same
		// view; choosing "all" reports onFilterByDistance, not a district.
		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (filterListener != null) {
					filterListener.onFilterByDistance();
				}
				updateSelection((TextView) v.findViewById(com.brivezo.android.R.id.tv_district_name));
				dismiss();
			}
		});
		return rootView;
	}

	private void updateSelection(TextView newSelectedView) {
		// The old row gets the selector colour list back, so it keeps its normal pressed or
		// checked styling.
		if (selectedView != null) {
			selectedView.setTextColor(ResourceUtil.getColorStateList(getContext(), com.brivezo.android.R.color.selector_orange_checked_to_gray_deep));
		}
		newSelectedView.setTextColor(ResourceUtil.getColor(getContext(), com.brivezo.android.R.color.app_orange));
		selectedView = newSelectedView;
	}

	private View createDistrictView(District district) {
		View rootView = ViewUtil.inflate(context, com.brivezo.android.R.layout.adapter_filter_cinema);
		TextView titleView = (TextView) rootView.findViewById(com.brivezo.android.R.id.tv_district_name);
		titleView.setText(district.getDistrictName()+"（"+district.getCinemaCount()+"家）");

		// 是否选中
		if (district.equals(selectedDistrict)) {
			selectedView = titleView;
			selectedView.setTextColor(ResourceUtil.getColor(getContext(), com.brivezo.android.R.color.app_orange));
		}

		// The District is stored on the row root, which is the view passed to
		// districtClickListener.
		rootView.setTag(R.id.first, district);
		rootView.setOnClickListener(districtClickListener);

		return rootView;
	}

	public void setIFilterCinemaListener(IFilterCinemaListener listener) {
		filterListener = listener;
	}

}
