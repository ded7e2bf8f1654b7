/*
 * Shows a full-width popup listing the selected city's cinemas in an expandable list, grouped as
 * an all-city entry, an optional nearby group and one group per district. When shown, it either
 * reuses the adapter's cached groups, collapsed, or, if the adapter is empty or
 * MovieApp.sRefreshCinemaInCityList is set, clears the list and queries the city's cinemas after a
 * short delay; pull-to-refresh runs the same query. Results flow from the request listener through
 * processCinemaResult and groupCinema into AdapterChoiceCinema, and isQueryingCinema keeps one
 * query in flight at a time. Picking a cinema or the all-city group writes the selection into
 * MovieApp and dismisses the popup, and at most one group stays expanded.
 */
package com.brivezo.widget.popupwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.core.Configurators;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaResult;
import com.brivezo.model.data.CinemaGroup;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.UIController;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.adapter.ExpandableAdapterBase;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 影院列表
 */
public class ChooseCinemaPopup extends PopupWindow implements IOnRefreshListener {
	/**
	 * Group id that marks the all-city entry; mGroupClickListener checks for it to clear the
	 * cinema selection.
	 */
	private static final String MARK_GROUP_ALL_CINEMA = "-1";
	/**
	 * Matched as a substring of the cinema name to pick a separate platform label for buyable
	 * level 1.
	 */
	private static final String CINEMA_BEIJING_WANDA = "北京万达";
	private static final int COUNT_NEAREST_CINEMA = 10;
	
	private Activity mActivity;
	private Button btnClose;
	private AdapterChoiceCinema mAdapterCinema;
	private PullRefreshExpandableListView lvCinema;
	private Handler mHandler = new Handler();
	/**
	 * Set when a city query starts and cleared in the response handler on both success and error;
	 * while set, further calls to sendQueryCityCinema do nothing.
	 */
	private boolean isQueryingCinema;

	public ChooseCinemaPopup(Activity activity) {
		super(activity);
		mActivity = activity;
		init();
	}

	/**
	 * Builds only the base PopupWindow: init is not called, so mActivity, the list and the adapter
	 * stay null and no content view is set.
	 */
	public ChooseCinemaPopup(Context context) {
		super(context);
	}
	
	/**
	 * The listener fields are assigned by their initializers before the constructor body runs, so
	 * they are non-null when bound here; the window height is the screen height minus 86dp.
	 */
	private void init() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_choose_cinema, null);
		
		mAdapterCinema = new AdapterChoiceCinema(mActivity);
		lvCinema = (PullRefreshExpandableListView) view.findViewById(R.id.lv_cinema);
		lvCinema.setAdapter(mAdapterCinema);
		lvCinema.setIOnRefreshListener(this);
		lvCinema.setOnGroupClickListener(mGroupClickListener);
		lvCinema.setOnChildClickListener(mChildClickListener);
		lvCinema.setOnGroupExpandListener(mGroupExpandListener);
		lvCinema.setNoDataTip(R.string.tip_no_city_cinemas);
		
		btnClose = (Button) view.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setContentView(view);
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(Configurators.getScreenHeight(mActivity) - ResourceUtil.dp2px(mActivity, 86.0F));
		setFocusable(true);
		setAnimationStyle(R.style.Animation_PopupWindow_ChooseCinema);
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		// Both show paths run refreshCinemaIfNecessary after the window is shown.
		refreshCinemaIfNecessary();
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		refreshCinemaIfNecessary();
	}

	/**
	 * 判读是显示缓存还是重新刷取数据
	 */
	private void refreshCinemaIfNecessary() {
		if (mAdapterCinema.getGroupCount() == 0 || MovieApp.sRefreshCinemaInCityList) {
			// The reload runs 100 ms later and clears the old groups and shows the loading
			// progress before the request goes out.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mAdapterCinema.clearData();
					lvCinema.showLoadingProgress();
					sendQueryCityCinema();
				}
			}, 100);
			
			// The global flag is cleared at once, not when the posted reload runs, so another show
			// within that delay, with data still in the adapter, takes the cached branch.
			MovieApp.sRefreshCinemaInCityList = false;
		}else {
			collapseGroupAll();
		}
		
		// Runs on both branches, so the list always opens at its header.
		lvCinema.scrollToHeader();
	}


	/**
	 * 请求城市影院列表，并响应结果
	 */
	private void sendQueryCityCinema() {
		if(!isQueryingCinema) {
			isQueryingCinema = true;
                Request.CinemaQuery.inCity(mActivity, AreaManager.getSelectedCityId(), new SimpleOnRespondListener<CinemaResult>() {

                    @Override
                    public void onSuccess(CinemaResult result) {
                        handleCinemaResult(result.getCinemas());
                    }

                    @Override
                    public void onError(int status, String error) {
                        // Errors are handled like an empty result: the no-data tip is shown and
                        // the adapter data is set to null.
                        handleCinemaResult(null);
                    }

                    private void handleCinemaResult(List<Cinema> cinemas) {
                        if(CollectionUtil.isEmpty(cinemas)) {
                            lvCinema.showHeaderNoDataTip();

                            // With no cinemas and no selected city, the user is prompted to pick a
                            // city.
                            if (!AreaManager.isSelectedCity())
                                UIController.showSelectCityDialog(mActivity);
                        } else {
                            lvCinema.hideHeaderNoDataTip();
                        }

                        // Runs for empty results too; the flag is released and the pull-to-refresh
                        // state ended only after the adapter is updated.
                        processCinemaResult(cinemas);
                        isQueryingCinema = false;
                        lvCinema.onRefreshComplete();
                    }
                });
		}
	}
	

	/**
	 * 处理影院请求结果
	 * @param cinemas
	 */
	private void processCinemaResult(List<Cinema> cinemas) {
		if(!CollectionUtil.isEmpty(cinemas)) {
			// 添加分组数据
			List<CinemaGroup> cinemaData = new ArrayList<CinemaGroup>();
			
			//-1为城市全部影院
			CinemaGroup allCinemaGroup = new CinemaGroup();
			// This group gets no cinemas, so it has zero children; selecting it is handled by its
			// id in mGroupClickListener.
			allCinemaGroup.setGroupId(MARK_GROUP_ALL_CINEMA);
			allCinemaGroup.setGroupName(TextUtil.getString(mActivity, R.string.choose_cinema_all_city));
			cinemaData.add(allCinemaGroup);
			
			// 最近的影城
			List<Cinema> nearestCinema = ModelHelper.generateNearbyCinema(mActivity, cinemas, COUNT_NEAREST_CINEMA, 3000);
			// The nearby group, built by generateNearbyCinema with COUNT_NEAREST_CINEMA and 3000,
			// is added only when it holds cinemas; it gets no group id.
			if(!CollectionUtil.isEmpty(nearestCinema)) {
				CinemaGroup nearestCinemaGroup = new CinemaGroup();
				nearestCinemaGroup.setGroupName(TextUtil.getString(mActivity, R.string.choose_cinema_nearby));
				nearestCinemaGroup.setCinemas(nearestCinema);
				cinemaData.add(nearestCinemaGroup);
			}
			
			//分区
			List<CinemaGroup> cinemaGroups = groupCinema(cinemas);
			if(!CollectionUtil.isEmpty(cinemaGroups)) {
				// District groups are re-sorted by cinema count, largest first; Collections.sort
				// is stable, so districts with equal counts keep the seat/coupon order from
				// groupCinema. Example: counts 3, 5, 3 become 5, 3, 3.
				Collections.sort(cinemaGroups, new Comparator<CinemaGroup>() {

					@Override
					public int compare(CinemaGroup lGroup, CinemaGroup rGroup) {
						int lCount = CollectionUtil.size(lGroup.getCinemas());
						int rCount = CollectionUtil.size(rGroup.getCinemas());
						return rCount - lCount;
					}
				});
				cinemaData.addAll(cinemaGroups);
			}
			
			//影院
			for (CinemaGroup cinemaGroup : cinemaData) {
				// Every group, including the all-city and nearby groups, has sortCinema called
				// before the list reaches the adapter.
				cinemaGroup.sortCinema();
			}
			
			mAdapterCinema.setData(cinemaData);
			collapseGroupAll();
		} else {
            mAdapterCinema.setData(null);
        }
	}
	
	/**
	 * 收缩所有影院分区组
	 */
	private void collapseGroupAll(){
		// Collapses every index the adapter currently reports; with no data the loop does nothing.
		if (mAdapterCinema != null) {
			int groupCount = mAdapterCinema.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				lvCinema.collapseGroup(i);
			}
		}
	}
	
	/**
	 * 获取影院分组数据
	 * @param cinemas 待分组的影院
	 * @return 分组数据
	 */
	private List<CinemaGroup> groupCinema(List<Cinema> cinemas) {
		if (!CollectionUtil.isEmpty(cinemas)) {
			List<CinemaGroup> data = new ArrayList<CinemaGroup>();
			for (Cinema cinema : cinemas) {
				// Cinemas without a district name join no district group, though they can still
				// appear in the nearby group, which is built from the full list.
				if (TextUtils.isEmpty(cinema.getDistrictName())) {
					continue;
				}
				
				// Group names stay unique because a new group is made only when no existing name
				// matches, so at most one group receives each cinema.
				boolean needConstruct = true;
				for (CinemaGroup cinemaGroup : data) {
					if (cinema.getDistrictName().equals(cinemaGroup.getGroupName())) {
						cinemaGroup.addCinema(cinema);
						
						// Ticket-platform cinemas add to the group's seat weight, coupon or
						// PlatformHelper.isWanda platforms to its coupon weight; other platforms
						// add to neither.
						int platform = cinema.getPlatform();
						if (PlatformHelper.isTicket(platform)) {
							cinemaGroup.addOrderSeatWeight();
						} else if (PlatformHelper.isCoupon(platform) || PlatformHelper.isWanda(platform)) {
							cinemaGroup.addOrderCouponWeight();
						}
						
						needConstruct = false;
					}
				}
				
				// 新区域
				if (needConstruct) {
					// The first cinema of a district creates its group with the same weighting as
					// above.
					CinemaGroup cinemaGroup = new CinemaGroup();
					cinemaGroup.setGroupName(cinema.getDistrictName());
					cinemaGroup.addCinema(cinema);
					
					int platform = cinema.getPlatform();
					if (PlatformHelper.isTicket(platform)) {
						cinemaGroup.addOrderSeatWeight();
					} else if (PlatformHelper.isCoupon(platform) || PlatformHelper.isWanda(platform)) {
						cinemaGroup.addOrderCouponWeight();
					}
					
					data.add(cinemaGroup);
				}
			}
			
			// 排序
			Collections.sort(data, new Comparator<CinemaGroup>() {

				@Override
				public int compare(CinemaGroup data1, CinemaGroup data2) {
					// Seat weight decides, descending; only when both groups have zero seat weight
					// does coupon weight decide. Example: seats 2 and 0 put the first ahead; seats
					// 0 and 0 with coupons 1 and 4 put the second ahead.
					return data1.getOrderSeat() == 0 && data2.getOrderSeat() == 0 ? data2.getOrderCoupon() - data1.getOrderCoupon() :  data2.getOrderSeat() - data1.getOrderSeat();
				}
			});
			return data;
		}
		
		// Null for empty input; processCinemaResult checks for it before sorting.
		return null;
	}
	

	/**
	 * 影院分区列表
	 */
	class AdapterChoiceCinema extends ExpandableAdapterBase<CinemaGroup, Cinema> {
		
		public AdapterChoiceCinema(Context context) {
			super(context);
		}

		@Override
		protected int getChildrenCount(CinemaGroup cinemaGroup) {
			List<Cinema> cinemas = cinemaGroup.getCinemas();
			// A group without a cinema list, such as the all-city group, reports zero children.
			return cinemas == null ? 0 : cinemas.size();
		}

		@Override
		protected Cinema getChild(CinemaGroup cinemaGroup, int position) {
			List<Cinema> cinemas = cinemaGroup.getCinemas();
			return cinemas == null ? null : cinemas.get(position);
		}
	
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = initGroupView();
			}
			setupGroupView(groupPosition, isExpanded, convertView, getGroup(groupPosition));
			return convertView;
		}

		protected View initGroupView() {
			return LayoutInflater.from(mContext).inflate(R.layout.adapter_choose_cinema_group, null);
		}

		protected void setupGroupView(int groupPosition, boolean isExpanded, View convertView, CinemaGroup cinemaGroup) {
			TextView txtGroupName = (TextView) convertView.findViewById(R.id.txt_group_name);
			txtGroupName.setText(cinemaGroup.getGroupName());
			// An expanded header gets a gradient rising from gray 20 by 40 spread over half of
			// childCount + 1. Example: 4 children give index 5, aIndex 2, step 40 / 2.5 = 16, so
			// gray 20 to 36; 3 children give step 20, so 20 to 40.
			if(isExpanded) {
				int childCount = getChildrenCount(groupPosition);
				int index = childCount  + 1;
				int aIndex = index / 2;
				float kuadu = 40.0f / (aIndex + (index % 2 == 0 ? 0.0f : 0.5f));
				
				int startvalue = 20;
				int endvalue = (int) (startvalue + kuadu);
				
				int startColor = Color.argb(150, startvalue, startvalue, startvalue);
				int endColor = Color.argb(150, endvalue, endvalue, endvalue);
				int[] colors = {startColor, endColor};
				GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
				txtGroupName.setBackgroundDrawable(drawable);
			} else {
				txtGroupName.setBackgroundResource(R.drawable.bg_cinema_item);
			}
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = ViewUtil.inflate(mContext, R.layout.adapter_choose_cinema_child);
			}
			Cinema cinema = getChild(getGroup(groupPosition), childPosition);
			setupChildView(groupPosition, childPosition, isLastChild, convertView, cinema);
			return convertView;
		}

		/**
		 * Gives each child a slice of one gray ramp across the group: values rise from the header
		 * toward 60 near the middle row, then fall to 5 at the last row, all at alpha 150.
		 */
		private void setupChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, Cinema cinema) {
			RelativeLayout layCinema = (RelativeLayout) convertView.findViewById(R.id.lay_cinema);
			int childCount = getChildrenCount(groupPosition);
			int index = childCount  + 1;
			int aIndex = index / 2;
    		float startvalue = 0;// 起始颜色
			float endvalue = 0;  // 结束颜色
			float midvalue = 0;
			
    		// Even index (odd child count): rows before the midpoint rise in steps of 40 / aIndex,
    		// the rest fall from 60 in steps of 55 / aIndex. Example: 3 children, index 4, aIndex
    		// 2: row 0 runs 40 to 60, row 1 60 to 32.5, row 2 32.5 to 5.
    		if(index % 2 == 0) {
				if((childPosition + 1 < index / 2)) {
					float kuadu = 40.0f / aIndex;// 颜色差度
		    		startvalue =  20 + (childPosition + 1) * kuadu;
		    		endvalue = startvalue + kuadu;
				} else {
					float kuadu = 55.0f / aIndex;// 颜色差度
		    		startvalue = (60 - (childPosition + 1 - index / 2 ) * kuadu);
		    		endvalue = startvalue - kuadu;
				}
			} else {
				// Odd index (even child count): the row at index / 2 - 1 holds the peak through
				// 60. Example: 4 children, index 5, steps 16 and 22: row 0 36 to 52, row 1 52 to
				// 60 to 49, row 2 49 to 27, row 3 27 to 5.
				float posttiveKuadu = 40.0f / (aIndex + 0.5f);// 朝上的颜色差度
    			float negativeKuadu = 55.0f / (aIndex + 0.5f);// 朝下的颜色差度
    			
    			if (childPosition + 1 < index / 2) {
    				startvalue =  20 + (childPosition + 1) * posttiveKuadu;
        			endvalue = startvalue + posttiveKuadu;
				} else if (childPosition + 1 > index / 2) {
					startvalue = (5 + (index - 1 - childPosition) * negativeKuadu);
        			endvalue =  startvalue - negativeKuadu;
				} else {
					startvalue = 20 + index / 2 * posttiveKuadu;
        			midvalue = 60;
        			endvalue = (5 + index / 2 * negativeKuadu);
				}
			}
    		// Gray values are truncated to int, so 32.5 becomes 32.
    		int startColor = Color.argb(150, (int)startvalue, (int)startvalue, (int)startvalue);
			int endColor = Color.argb(150, (int)endvalue, (int)endvalue, (int)endvalue);
			int[] colors = null;
			
			// Only the peak row of the odd-index case sets midvalue, so every other row gets a
			// two-stop gradient.
			if (midvalue == 0) {
				colors = new int[]{startColor, endColor};
			} else {
				int midColor = Color.argb(150, (int)midvalue, (int)midvalue, (int)midvalue);
				colors = new int[]{startColor, midColor, endColor};
			}
			GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			layCinema.setBackgroundDrawable(drawable);
			
			String cinemaName = cinema.getCinemaName();
			// 影院
			TextView txtCinemaName = (TextView) convertView.findViewById(R.id.txt_cinema_name);
			txtCinemaName.setText(cinemaName);
			// 影院平台
			TextView txtCinemaType = (TextView) convertView.findViewById(R.id.txt_cinema_type);
			int platform = cinema.getPlatform();
			int buyable = PlatformHelper.getPlatformBuyable(platform);
			// Buyable level 2 gets the ticket label; level 1 gets the coupon label or, for names
			// containing CINEMA_BEIJING_WANDA, a separate label in the seat color; any other level
			// gets the feature label.
			if (buyable == 2) {
				txtCinemaType.setText(R.string.cinema_type_ticket);
				txtCinemaType.setTextColor(mContext.getResources().getColor(R.color.cinema_type_seat));
			} else if (buyable == 1) {
				if (cinemaName.contains(CINEMA_BEIJING_WANDA)) {
					txtCinemaType.setText(R.string.cinema_type_beijing_wanda);
					txtCinemaType.setTextColor(mContext.getResources().getColor(R.color.cinema_type_seat));
				} else {
					txtCinemaType.setText(R.string.cinema_type_coupon);
					txtCinemaType.setTextColor(mContext.getResources().getColor(R.color.cinema_type_coupon));
				}
			} else {
				txtCinemaType.setText(R.string.cinema_type_feature);
				txtCinemaType.setTextColor(mContext.getResources().getColor(R.color.cinema_type_no));
			}

			//分割线
			View viewDivider = convertView.findViewById(R.id.view_divider);
			// The divider is hidden under the last child of the group.
			if(!isLastChild) {
				viewDivider.setVisibility(View.VISIBLE);
			} else {
				viewDivider.setVisibility(View.GONE);
			}
	
		}
	}
	

	/**
	 * Collapsing every other group whenever one expands keeps at most one group open.
	 */
	private ExpandableListView.OnGroupExpandListener mGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		
		@Override
		public void onGroupExpand(int groupPosition) {
			int count = mAdapterCinema.getGroupCount();
			for(int i = 0;i < count;i++) {//收缩所有分组，只展开选中的分组
				if(i != groupPosition) {
					lvCinema.collapseGroup(i);
				}
			}
		}
	};
	
	/**
	 * Returning false keeps the default expand and collapse; for the all-city group the selection
	 * is cleared and the popup dismissed, flagging a film refresh unless the stored cinema id was
	 * "0".
	 */
	private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			String groupId = mAdapterCinema.getGroup(groupPosition).getGroupId();
			//-1为城市全部影院
			if (MARK_GROUP_ALL_CINEMA.equals(groupId)) {
				String selectCinemaId = MovieApp.getSelectedCinemaId();
				if (!"0".equals(selectCinemaId)) {
					MovieApp.sRefreshFilmShowing = true;
				}
				
				MovieApp.setSelectedCinema(null);
				dismiss();
			}
			return false;
		}
	};
	
	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// The selection and the film refresh flag change only when the picked cinema's id
			// differs from the stored one; the popup is dismissed either way.
			Cinema selectCinema = mAdapterCinema.getChild(groupPosition, childPosition);
			if (!MovieApp.getSelectedCinemaId().equals(selectCinema.getCinemaId())) {
				MovieApp.setSelectedCinema(selectCinema);
				MovieApp.sRefreshFilmShowing = true;
			}
			
			dismiss();
			
			return false;
		}
	};

	/**
	 * Pull-to-refresh reuses the query without clearing the list, so old groups stay until the
	 * response replaces them; during a running query this call is dropped and that query ends the
	 * refresh.
	 */
	@Override
	public void onRefresh() {
		sendQueryCityCinema();
	}

	/**
	 * Does nothing; the list has no paging.
	 */
	@Override
	public void loadMore() {
		
	}

}
