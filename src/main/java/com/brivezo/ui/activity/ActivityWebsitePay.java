/*
 * Hosts a web page loaded from an order's pay URL and decides where to go when the user leaves it.
 * onResume loads that URL into the web view fragment once. The back key is taken over by a confirm
 * dialog: charge orders simply close, while other orders are queried from the server. The order
 * detail page opens only when the reply's status is "4" and the order is not a charge; any other
 * reply or an error closes the page.
 */
package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brivezo.android.R;
import com.brivezo.app.FragmentWebView;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.OrderType;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.UIController;
import com.brivezo.util.Progress;

public class ActivityWebsitePay extends ActivityBaseCommonTitle {

	private com.brivezo.model.data.ExtraData mData;
	private FragmentWebView mFragmentWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity_web_view is the main version's web page (ui/common/ActivityWebView); this page's
		// layout, holding the web view fragment, has a name of its own.
		setContentView(R.layout.activity_website_pay);
		// The fragment must exist in activity_website_pay under this tag before onResume loads the
		// URL into it.
		mFragmentWebView = (FragmentWebView) mManager.findFragmentByTag(getString(R.string.fragment_tag_web_view));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Requires extra_data with a pay URL. The page loads that URL on its first resume only.
		if (mData == null) {
			mData = getIntent().getParcelableExtra("extra_data");
			mFragmentWebView.loadUrl(mData.getPayUrl());
		}
	}

	/**
	 * 返回时弹出确认框，询问是否已完成支付。
	 */
	private void showFinishDialog() {
		DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Charge orders close without a server check; other order types are checked
				// against the server before leaving.
				OrderType orderType = mData.getOrderType();
				if (orderType == OrderType.Charge) {
					finish();
				} else {
					Progress.showProgress(mContext);
					sendQueryOrderInfo();
				}
			}
		};
		MovieDialog.showDialog(mContext, "确定已完成支付吗？", "确定", clickedOk,
				"取消", null);
	}

	/**
	 * 返回到Website Pay界面，需要从后台查询订单状态。
	 */
	private void sendQueryOrderInfo() {
		Request.OrderQuery.detail(mContext, mData.getOrderId(),
				Order.class, new SimpleOnRespondListener<Order>() {

					@Override
					public void onSuccess(Order order) {
						Progress.dismissProgress();
						// 支付成功
						if (order != null && ("4").equals(order.getOrderStatus())) {
							OrderType orderType = mData.getOrderType();
							if (orderType != OrderType.Charge) {
								gotoOrderDetail(orderType);
							} else {
								finish();
							}
						} else {
							// 非支付成功
							finish();
						}
					}

					@Override
					public void onError(int status, String error) {
						Progress.dismissProgress();
						// 异常，也通用逻辑，退回到上一页。
						finish();
					}
				});
	}

	private void gotoOrderDetail(OrderType orderType) {
		Bundle extra = UIController.generateBundleOrderDetail(orderType, mData);
		UIController.gotoOrderDetail(mContext, extra);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back press, so the back key closes the page only through the dialog's
			// outcome.
			showFinishDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
