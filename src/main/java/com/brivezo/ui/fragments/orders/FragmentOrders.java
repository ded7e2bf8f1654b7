/*
 * Shows ticket orders in a paged pull-to-refresh list and keeps the adapter's countdowns running.
 * Pull-to-refresh resets the page number and load-more fetches the list view's current page. Both
 * go through loadOrders, which fetches ten orders through OrderQuery, hands the result to
 * ListViewHelper and then restarts countdowns. Bus events either remove a deleted order at once or
 * set needsReload, which onResume reads to choose between a full reload and just restarting
 * countdowns.
 */
package com.brivezo.ui.fragments.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterOrder;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events.DeleteOrderEvent;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.core.preference.Preferences;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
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
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.ui.purchase.payOrder.ActivityPayOrder;

import java.util.List;

public class FragmentOrders extends FragmentBase implements AbsListView.OnScrollListener,
		AdapterOrder.IAdapterOrderListener, IOnRefreshListener{

	private PRMListView	listView;

	/**
	 * Set by the login and refresh events. onResume clears it when it starts a reload.
	 */
	private boolean		needsReload;				// 是否需要重新加载订单列表

	private AdapterOrder adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new AdapterOrder(mContext);
		adapter.setIAdapterOrderListener(this);

		BuryPoint.sendPoint(mContext, "ticket-manage", null, null);
		// Registered here and unregistered only in onDestroy, so events that arrive while the
		// fragment is paused still update the adapter or needsReload.
		EventBusManager.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_simple_ptrm_lv, container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when the user is logged in and the list is empty, flagged for reload, or
		// holds a status "3" order. For example, three loaded orders with none in status "3" and
		// no flag just restart countdowns, and a logged-out user never triggers a fetch here.
		if ((!adapter.isEmpty() && !needsReload && !hasPendingOrder()) || !UserManager.isLogin()) {
			startCountdowns();
		}else{
			needsReload = false;
			listView.showLoadingProgress();
			adapter.clearData();
			refreshList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Countdowns are stopped, not paused, while off screen. onResume restarts them through
		// startCountdowns or a reload.
		adapter.stopCountdown();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusManager.unregister(this);
	}

	/**
	 * 列表中是否存在状态为 "3" 的订单
	 * 
	 * @return 存在时返回 true
	 */
	private boolean hasPendingOrder() {
		boolean has = false;
		if (!adapter.isEmpty()) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				TicketOrder order = adapter.getItem(i);
				// Returns at the first order whose status is exactly "3". Null items are skipped,
				// and an empty adapter gives false.
				if (order != null && "3".equals(order.getOrderStatus())) {
					has = true;
					break;
				}
			}
		}
		return has;
	}

	private void initViews(View rootView) {
		listView = (PRMListView) ButterKnife.findById(rootView,R.id.lv);
		listView.setAdapter(adapter);
		listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_orders);
		listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_orders);

		listView.setIOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	public void onRefresh() {
		refreshList();
	}

	@Override
	public void loadMore() {
		loadOrders();
	}

	@Override
	public void onClickPayOrder(TicketOrder order) {

		// A create time is stored only when none is kept (0), so repeated pay taps keep the first
		// recorded value for this order id.
		if (Preferences.getOrderCreateTime(mContext, order.getOrderId()) == 0) {
			Preferences.saveOrderCreateTime(mContext, order.getOrderId(), order.getOrderTimeLong());
		}

		PayOrderExtra extra = ExtraDataHelper.createPayOrderExtra(order);
		Intent intent = new Intent(mContext, ActivityPayOrder.class);
		intent.putExtra("extra_order", extra);
		startActivity(intent);
	}

	@Override
	@Subscribe(tags = { @Tag("event_tag_delete_order"),@Tag("event_tag_user_login"),
			@Tag("event_tag_refresh_order")}, thread = EventThread.MAIN_THREAD)
	public void onSubscribedEvent(BaseEvent event) {
		if ("event_tag_delete_order".equals(event.tag)) {
			DeleteOrderEvent deleteEvent = (DeleteOrderEvent) event;
			if (deleteEvent.data != null) {
				// A TicketOrder carrying only the deleted order's id is passed to removeData,
				// which does the matching.
				TicketOrder order = new TicketOrder();
				order.setOrderId(deleteEvent.data.getOrderId());
				adapter.removeData(order);
			}
		} else {
			// Login and refresh tags leave the list as it is now. The reload happens at the next
			// onResume.
			needsReload = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			adapter.resumeCountdown();
		} else {
			adapter.pauseCountdown();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	private void refreshList() {
		listView.resetPageNo();
		loadOrders();
	}

	private void loadOrders() {
		// Requests ten orders for the list view's current page. Success and failure both end in
		// handleResult, and failure passes null in place of a page.
		OrderQuery.tickets(mContext, listView.getPageNo(), 10,
		        new Callback<List<TicketOrder>>() {
			        @Override
			        public void onSuccess(List<TicketOrder> data, HttpResponse response) {
				        handleResult(data);
			        }

			        @Override
			        public void onFailure(int errCode, String errMsg, HttpResponse response) {
				        handleResult(null);
			        }

			        private void handleResult(List<TicketOrder> orders) {
				        ListViewHelper.handlePagedResult(listView, adapter, orders, 10);
				        startCountdowns();
			        }
		        });
	}

	private void startCountdowns() {
		List<TicketOrder> data = adapter.getData();
		if (data != null) {
			for (TicketOrder order : data) {
				// startCountdown is called once per order whose status is "1" (case ignored). With
				// no such order, no countdown is started here.
				if ("1".equalsIgnoreCase(order.getOrderStatus())) {
					adapter.startCountdown();
				}
			}
		}
	}
}
