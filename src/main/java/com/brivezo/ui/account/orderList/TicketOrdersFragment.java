/*
 * Shows the user's ticket orders in a pull-to-refresh list, loading them ten per page through
 * OrderQuery into a TicketOrderAdapter. Event-bus subscribers only mark the data stale; onResume
 * then either keeps the current list or clears it and reloads. After each load, or on a resume
 * that keeps the list, a countdown starts for each order awaiting payment, and onPause stops them.
 * Scroll state is forwarded so that ticks skip refreshes during scrolling, and pay clicks record
 * the order's creation time once before opening the payment screen.
 */
package com.brivezo.ui.account.orderList;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import butterknife.ButterKnife;

import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.core.preference.Preferences;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.extras.ExtraDataHelper;
import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.ui.purchase.payOrder.ActivityPayOrder;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类名称: TicketOrdersFragment<br/>
 */
public class TicketOrdersFragment extends FragmentBase
		implements AbsListView.OnScrollListener, IOnRefreshListener, TicketOrderAdapter.IAdapterOrderListener {

	/**
	 * Page size for each request, also passed to handlePagedResult.
	 */
	private static final int LIMIT = 10;

	private PRMListView lv;

	private TicketOrderAdapter adapter;

	/** 是否需要刷新订单数据 */
	private boolean mNeedRefreshData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created before the view exists, so initView can attach it in
		// onCreateView.
		adapter = new TicketOrderAdapter(mContext);
	    adapter.setOrderListener(this);
		BuryPoint.sendPoint(mContext, "ticket-manage", null, null);

		// Paired with unregister in onDestroy, so events arrive for the whole fragment lifetime,
		// even while paused; they only set flags or remove rows.
		EventBusManager.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_simple_ptrm_lv, container, false);

		initView(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Keeps the current list when it is non-empty, not flagged stale and has no status "3"
		// order, or whenever no user is logged in; e.g. a single order in status "3" forces a
		// reload on every resume. A logged-out resume leaves the stale flag set.
		if ((!adapter.isEmpty() && !mNeedRefreshData && !hasOrdersInProgress()) || !UserManager.isLogin()) {
			startPendingCountdowns();
		} else {
			mNeedRefreshData = false;
			lv.showLoadingProgress();
			// Old rows are cleared before the first page is requested.
			adapter.clearData();
			reloadOrders();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops every running timer at its next tick; onResume starts them again.
		adapter.stopCountdown();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusManager.unregister(this);
	}

	private boolean hasOrdersInProgress() {
		if (!adapter.isEmpty()) {
			int size = adapter.getCount();
			for (int i = 0; i < size; i++) {
				TicketOrder order = adapter.getItem(i);
				// Only status "3" counts, and finding one makes onResume reload.
				if (order != null && "3".equals(order.getOrderStatus())) {
					return true;
				}
			}
		}
		return false;
	}

	private void initView(View rootView) {
		lv = ButterKnife.findById(rootView, R.id.lv);
		lv.setAdapter(adapter);
		lv.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_orders);
		lv.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_orders);
		lv.setIOnRefreshListener(this);
		lv.setOnScrollListener(this);
	}

	@Override
	public void onRefresh() {
		reloadOrders();
	}

	@Override
	public void loadMore() {
		loadOrders();
	}

	@Override
	public void onClickPayOrder(TicketOrder order) {
		// Only the first pay attempt stores the order time, so later attempts keep that first
		// value.
		long orderCacheTime = Preferences.getOrderCreateTime(mContext, order.getOrderId()); // 0 表示未保存
		if(orderCacheTime == 0){
			// 保存订单创建时间
			Preferences.saveOrderCreateTime(mContext, order.getOrderId(), order.getOrderTimeLong());
		}

		PayOrderExtra orderExtra = ExtraDataHelper.createPayOrderExtra(order);
		Intent intent = new Intent(mContext, ActivityPayOrder.class);
		intent.putExtra("extra_order", orderExtra);
		startActivity(intent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedDeleteOrderEvent(Events.DeleteOrderEvent event) {
		if (event.data != null) {
			// A probe order holding only the id is passed to removeData.
			TicketOrder order = new TicketOrder();
			order.setOrderId(event.data.getOrderId());
			adapter.removeData(order);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedRefreshOrderEvent(Events.RefreshOrderEvent event) {
		// Only sets the flag; the reload happens at the next onResume.
		mNeedRefreshData = true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedUserLoginEvent(Events.UserLoginEvent event) {
		mNeedRefreshData = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle lets timer ticks refresh the rows again; any other scroll state suppresses them.
		if(scrollState == SCROLL_STATE_IDLE){
			adapter.stopScrolling();
		}else{
			adapter.startScrolling();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	private void reloadOrders() {
		// Returns to the first page before loading.
		lv.resetPageNo();
		loadOrders();
	}

	private void loadOrders() {
		OrderQuery.tickets(mContext, lv.getPageNo(), LIMIT, new Callback<List<TicketOrder>>() {
			@Override
			public void onSuccess(List<TicketOrder> data, HttpResponse rawResp) {
				// Success and failure share handleResult; on failure the data passed is null.
				handleResult(data);
			}

			@Override
			public void onFailure(int code, String msg, HttpResponse rawResp) {
				handleResult(null);
			}

			private void handleResult(List<TicketOrder> data) {
				ListViewHelper.handlePagedResult(lv, adapter, data, LIMIT);
				// Restarts countdowns after each page, including after failed loads.
				startPendingCountdowns();
			}
		});
	}

	private void startPendingCountdowns() {
		List<TicketOrder> orders = adapter.getData();
		if (orders != null) {
			for (TicketOrder order : orders) {
				// One startCountdown per status "1" order, so three pending orders start three
				// timers; timed-out status "1" orders are counted too.
				if ("1".equalsIgnoreCase(order.getOrderStatus())) {
					adapter.startCountdown();
				}
			}
		}
	}
}
