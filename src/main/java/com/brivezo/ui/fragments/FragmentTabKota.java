/*
 * Shows a paged list of KotaShare entries with pull-to-refresh and load-more, a filter popup and a
 * share dialog. Every reload path (onResume, refreshData, a filter choice, pull-to-refresh) goes
 * through refreshKotaShareList, which resets the list's page number and then calls
 * sendQueryShareList; loadMore calls sendQueryShareList directly. Results arrive in
 * handleQuoteResult, which replaces or appends adapter data, advances the page and decides whether
 * more pages exist. The type field is shared state: FilterPopup sets it, each query sends it, and
 * the no-data views read it. Pages are 10 items, a size the query and two checks depend on.
 */
package com.brivezo.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brivezo.adapter.AdapterKotaList;
import com.brivezo.amap.AMapLocationManager;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.Configurators;
import com.brivezo.core.UserManager;
import com.brivezo.lib.social.ShareData;
import com.brivezo.model.KotaShare;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.social.ShareHelper;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.dialog.AbsShareDialog;
import com.brivezo.widget.improve.PullRefreshLoadMoreListView;

import java.util.List;

/**
 * 约影界面
 * 
 */
public class FragmentTabKota extends FragmentBase implements View.OnClickListener, AdapterKotaList.IAdapterKotaLoggedListener, IOnRefreshListener {
	/**
	 * 约Ta --> 分享图片路径
	 */
	private static final String KOTA_SHARE_IMAGE	= "kota_share.png";
	private RelativeLayout layRoot;
	private View layTitle;
	private ImageButton ibtnShare;
	private PullRefreshLoadMoreListView lvKota;
	private View viewFilter;
	private Button btnFilter;
	/**
	 * Created once in onCreate and reattached by each initView, so loaded rows outlive the
	 * fragment's view; onResume reads its count to decide whether to reload.
	 */
	private AdapterKotaList mAdapterKotaList;
	private KotaShareDialog mShareDialog;
	private FilterPopup mFilterPopup;
	/**
	 * Image in the list header that showKotaNoDataTip and hideKotaNoDataTip toggle.
	 */
	private View ivKotaTip;
	// -1: 不筛选, 0: 女, 1: 男, 2: 距离优先
	private int type = -1;
	
	// 加载延迟
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates the adapter only when none exists yet, so the listener is registered once.
		if(mAdapterKotaList == null) {
			mAdapterKotaList = new AdapterKotaList(mContext);
			mAdapterKotaList.setIAdapterKotaLoggedListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_kota, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		layRoot = (RelativeLayout) view.findViewById(R.id.lay_root);
		layTitle = view.findViewById(R.id.lay_title_bar);
		viewFilter = view.findViewById(R.id.view_filter);
		// The filter controls stay hidden until a query returns; updateKotaView then shows them.
		viewFilter.setVisibility(View.GONE);
		btnFilter = (Button) view.findViewById(R.id.btn_filter);
		btnFilter.setOnClickListener(this);
		btnFilter.setVisibility(View.GONE);
		ibtnShare = (ImageButton) view.findViewById(R.id.btn_repost);
		ibtnShare.setOnClickListener(this);
		
		lvKota = (PullRefreshLoadMoreListView) view.findViewById(R.id.lv_kota);
		// The header holds the tip image used when the unfiltered list is empty.
		lvKota.addHeaderView(initNoDataTipHeader());
		lvKota.setAdapter(mAdapterKotaList);
		lvKota.setIOnRefreshListener(this);
		lvKota.setNoDataTip(R.string.tip_no_kota_list);
		lvKota.setHeaderFooterTextColor(color(R.color.dimgray_dark));
		lvKota.setNoDataTextColor(color(R.color.white));
	}

	private View initNoDataTipHeader() {
		View header = ViewUtil.inflate(mContext, R.layout.header_kota_no_data_tip);
		ivKotaTip = header.findViewById(R.id.iv_kota_tip);
		return header;
	}

	/**************
	 * 过滤显示面板
	 **************/
	private void showFilterPopupWindow() {
		if(mFilterPopup == null)
			mFilterPopup = new FilterPopup(mContext);
		mFilterPopup.showAsDropDown(layTitle);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Pages hold 10 items, so a count that is not a multiple of 10 means the last page came
		// back short: 23 rows gives 3 and stops load-more. Counts of 0, 10 or 20 leave the flag as
		// it is.
		if (mAdapterKotaList.getCount() % 10 != 0)
			lvKota.setHasMore(false);
		hideKotaNoDataTip();

		// Reloads when the app-wide flag asks for it or nothing is loaded yet. The flag is cleared
		// before the delayed request, so a second onResume inside the 400 ms starts no reload of
		// its own.
		if(MovieApp.sRefreshKotaList || mAdapterKotaList.isEmpty()) {
			viewFilter.setVisibility(View.GONE);
			btnFilter.setVisibility(View.GONE);
			// 清空约Ta数据
			mAdapterKotaList.clearData();
			lvKota.showLoadingProgress();

			MovieApp.sRefreshKotaList = false;
			// 延迟400毫秒加载
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshKotaShareList();
				}
			}, 400);
		} else {
			viewFilter.setVisibility(View.VISIBLE);
			btnFilter.setVisibility(View.VISIBLE);
		}
		sendUpdateKotaPosition();
	}

	/**
	 * Same reload as onResume, but it runs at once and leaves the filter controls as they are.
	 */
	public void refreshData() {
		mAdapterKotaList.clearData();
		lvKota.showLoadingProgress();
		MovieApp.sRefreshKotaList = false;
		refreshKotaShareList();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 重置列表的展开状态
		mAdapterKotaList.resetExpandIndex();
	}

	/**************
	 * 没有数据提示
	 **************/
	private void hideKotaNoDataTip() {
		ivKotaTip.setVisibility(View.GONE);
		layRoot.setBackgroundResource(R.color.bg_kota_white);
		lvKota.setPullHeaderTextColor(color(R.color.dimgray_dark));
	}

	private void showKotaNoDataTip() {
		ivKotaTip.setVisibility(View.VISIBLE);
		// 无数据时使用背景图片
		layRoot.setBackgroundResource(R.drawable.bg_home);
		lvKota.setPullHeaderTextColor(color(R.color.white));
	}
	
	/**
	 * The full-screen tip and background are used only when the list is empty with no filter. With
	 * a filter active the filter stays visible so it can be changed, and handleQuoteResult shows
	 * the header tip instead.
	 */
	private void updateKotaView() {
		// 无数据时的提示
		if(mAdapterKotaList.isEmpty() && type == -1) {
			showKotaNoDataTip();
			// 约Ta列表无数据, 隐藏筛选
			btnFilter.setVisibility(View.GONE);
			viewFilter.setVisibility(View.GONE);
		} else {
			hideKotaNoDataTip();
			// 约Ta列表有数据, 显示筛选
			btnFilter.setVisibility(View.VISIBLE);
			viewFilter.setVisibility(View.VISIBLE);
		}
	}

	/**************
	 * 按钮点击事件
	 **************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_repost:
			// 点击分享,显示对话框
			showSharePopupWindow();
			break;
		case R.id.btn_filter:
			showFilterPopupWindow();
			break;
		}
	}

	/***********************
	 * 显示弹出分享窗口
	 ***********************/
	private void showSharePopupWindow() {
		if(mShareDialog == null)
			mShareDialog = new KotaShareDialog(mContext);
		// The dialog's data type is Void, so null is the only value to pass.
		mShareDialog.share(null);
	}

	/*************************
	 * 查看个人中心
	 *************************/
	@Override
	public void onClickSeeOther(KotaShare userShare) {
		// Opens the homepage only when the user is logged in with details loaded, the share has a
		// nickname and the share is not the user's own.
		if (UserManager.isLogin() && UserManager.getUserDetail() != null
				&& !TextUtils.isEmpty(userShare.getShareNickname())
				&& !userShare.getShareId().equals(UserManager.getUid())) {
			ActivityCtrl.gotoOtherHomepager(mContext, new UserDetail(userShare.getShareId(), userShare.getShareNickname()));
		}
	}

	/**************************
	 * Filter by time, sex, distance
	 **************************/
	private void resetShareDataForFilter() {
		// 重新设置约Ta列表数据
		mAdapterKotaList.clearData();
		lvKota.showLoadingProgress();
		refreshKotaShareList();
	}

	/**************************
	 * list methods
	 **************************/
	private void refreshKotaShareList() {
		// The reset makes handleQuoteResult see the initial page and clear the old rows.
		lvKota.resetPageNo();
		sendQueryShareList();
	}
	
	private void sendQueryShareList() {
		// Any query, load-more included, first closes an open filter popup.
		if (mFilterPopup != null && mFilterPopup.isShowing())
			mFilterPopup.dismiss();
		// The page size 10 here must match the checks in onResume and handleQuoteResult.
		Kota.queryKotaQuoteList(mContext, lvKota.getPageNo(),
				10, type,
				new SimpleOnRespondListener<List<KotaShare>>() {

					@Override
					public void onSuccess(List<KotaShare> data) {
						handleQuoteResult(data);
					}

					@Override
					public void onError(int status, String error) {
						handleQuoteResult(null);
					}

					private void handleQuoteResult(List<KotaShare> data) {
						int pageNo = lvKota.getPageNo();
						int initialPageNo = lvKota.getInitialPageNo();
						// The first page replaces the list; later pages append to it.
						if (pageNo == initialPageNo)
							mAdapterKotaList.clearData();

						mAdapterKotaList.addData(data);

						// The page advances only when rows arrived, so an empty or failed
						// load-more asks for the same page again.
						if (CollectionUtil.size(data) > 0)
							lvKota.addPageNo();

						// Only a non-null result under 10 rows ends paging. Examples: 7 rows gives
						// false; 10 rows gives true. An error passes null, which keeps load-more
						// on so it can be retried.
						if (CollectionUtil.size(data) < 10
								&& data != null)
							lvKota.setHasMore(false);
						else
							lvKota.setHasMore(true);

						updateKotaView();

						// The header tip is shown only for an active filter with an empty result;
						// the unfiltered empty case is covered by updateKotaView.
						if (type == -1) {
							lvKota.hideHeaderNoDataTip();
						} else if (mAdapterKotaList.isEmpty()) {
							lvKota.showHeaderNoDataTip();
						} else {
							lvKota.hideHeaderNoDataTip();
						}
						// Ends the pull or loading state whether the query succeeded or failed.
						lvKota.onRefreshComplete();
					}
				});
	}

	private void sendUpdateKotaPosition() {
		// Sent on every onResume with no listener, so the response is not read.
		Kota.updateUserPosition(mContext, null);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts again from the initial page; loadMore below asks for the page
		// number that handleQuoteResult last advanced to.
		refreshKotaShareList();
	}
	
	@Override
	public void loadMore() {
		sendQueryShareList();
	}

	/*************************
	 * 邀请约Ta
	 *************************/
	@Override
	public void onInvite(final KotaShare userShare) {
		// Does nothing when not logged in, and refuses invitations to the user's own share.
		if (UserManager.isLogin()) {
			if (userShare.getShareId().equals(
							UserManager.getUid())) {
				toastShort("亲, 不能向自己发出申请, 换个人试试吧~");
			} else {
				// 邀请约影Ta
				DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The nickname is checked when OK is tapped. Without one, the user is sent
						// to the registration screen instead of inviting.
						if (!TextUtils.isEmpty(UserManager.getUserDetailNickname())) {
							// 显示提示
							Progress.showProgress(mContext);
							// 邀请Ta约影
							Kota.inviteUser(getActivity(), userShare);
						} else {
							toastShort("请先完善账户信息");
							ActivityCtrl.gotoKotaRegister(getActivity());
						}

					}
				};
				MovieDialog.showDialog(mContext,
						R.string.msg_kota_invite_ta, R.string.txt_confirm, clickedOk,
						R.string.txt_cancel, null);
			}
		}
	}
	
	/***************************
	 * 类型分类弹出窗口
	 ***************************/
	private class FilterPopup extends PopupWindow implements View.OnClickListener {
		/**
		 * Kept so showAsDropDown can show or hide the distance option each time the popup opens.
		 */
		private View filterByDistance;

		public FilterPopup(Context context) {
			super(context);
			init();
		}

		private void init() {
			View view = ViewUtil.inflate(FragmentTabKota.this.mContext, R.layout.popup_kota_filter);
			setContentView(view);

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable together with focusability lets touches outside the popup and
			// the back key dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setAnimationStyle(R.style.Animation_PopupWindow_TopExpand);

			view.findViewById(R.id.lay_seefemale).setOnClickListener(this);
			view.findViewById(R.id.lay_seemale).setOnClickListener(this);
			view.findViewById(R.id.tv_time_prior).setOnClickListener(this);
			view.findViewById(R.id.tv_all).setOnClickListener(this);
			view.findViewById(R.id.btn_close).setOnClickListener(this);
			filterByDistance = view.findViewById(R.id.tv_distance_prior);
			filterByDistance.setOnClickListener(this);
		}

		@Override
		public void showAsDropDown(View anchor) {
			super.showAsDropDown(anchor);

			// Distance-first filtering is offered only while a GPS location is available, checked
			// each time the popup is shown.
			if(AMapLocationManager.isGPSLocated())
				filterByDistance.setVisibility(View.VISIBLE);
			else
				filterByDistance.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View v) {
			// Each option sets type and reloads from the first page; sendQueryShareList closes the
			// popup. The time and all options both clear the filter (-1).
			switch (v.getId()) {
			case R.id.btn_close:
				if (isShowing())
					dismiss();
				break;
			case R.id.lay_seefemale:
				type = 0;
				resetShareDataForFilter();
				break;
			case R.id.lay_seemale:
				type = 1;
				resetShareDataForFilter();
				break;
			case R.id.tv_distance_prior:
				type = 2;
				resetShareDataForFilter();
				break;
			case R.id.tv_time_prior:
			case R.id.tv_all:
				type = -1;
				resetShareDataForFilter();
				break;
			}
		}
	}
	
	/***************************
	 * 分享约Ta
	 ***************************/
	class KotaShareDialog extends AbsShareDialog<Void> {
		
		public KotaShareDialog(Context context) {
			super(context);
		}

		@Override
		protected ShareData platformOnClick(String platform, Void data) {
			// Writes the bundled image to an app file on every platform tap, so imagePath always
			// points to a file that has just been written.
			String filePath = Configurators.getAppFilePath(KOTA_SHARE_IMAGE);
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.kota_share);
			BitmapUtil.convertBitmap2File(bm, Bitmap.CompressFormat.PNG, 100, filePath);

			String content	=	obtainString(R.string.share_kota);
			String shareUrl =   ShareHelper.getShareUrl(9, null);
			String title 	= 	"一起来抠TA";
			
			ShareData share = new ShareData();
			share.type = ShareData.ShareType.webpage;
			share.title = title;
			share.text = content;
			share.imagePath = filePath;
			share.url = shareUrl;
			share.titleUrl = shareUrl;
			share.link = shareUrl;
			
			// 微信朋友圈分享
			if("WechatMoments".equals(platform)) {
				share.title = content;
			}
			return share;
		}
	}
}
