/*
 * Robolectric tests of the order list and order detail screens. buyWithBalance creates a ticket
 * order and confirms it through OrderQuery, returning the paid order's JSON.
 * orderDetailOfABalanceOrder then signs in, buys, and walks from the 我的 tab through the order list
 * into ActivityOrderDetail. Each test uses its own number and seat, so the orders do not collide
 * on the shared ApiServer. The last test creates an order without confirming it, so it stays
 * unpaid, and opens it by link.
 */
package com.brivezo.ui.account.orderList;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.account.orderDetail.ActivityOrderDetail;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.ui.purchase.payOrder.ActivityPayOrder;
import com.torvonix.android.zdclock.sdk.service.ZDClockSDKService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My orders from the personal centre: a ticket order paid with the account balance is listed, its
 * detail shows the pick-up code, and its showtime alarm goes to the ZDClock app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrdersTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** Buys seat 1-SEAT of tomorrow's 10:30 showing of 星河之外 at 星光影城 with the balance, as the pay screen does. */
	private static JSONObject buyWithBalance(Application app, int seat) {
		final JSONObject[] order = new JSONObject[1];
		// The seat number is concatenated into both ids: seat 1 gives "10101" and "01_1_1", and
		// seat 2 gives "10102" and "01_1_2".
		OrderQuery.addTicketOrder(app, "1010" + seat, "01_1_" + seat, "3005", null, null, new Callback<Void>() {
			@Override
			public void onSuccess(Void result, HttpResponse response) {
				// The created order is taken from the "order" object in the response's JSON data;
				// the wait below ends once it is set.
				order[0] = JSON.parseObject(response.data).getJSONObject("order");
			}
		});
		assertTrue(settle(() -> order[0] != null));
		final JSONObject[] paid = new JSONObject[1];
		// The confirm reuses the new order's id and its money as the amount; the other arguments
		// are passed as null or 0.
		OrderQuery.confirm(app, null, order[0].getString("orderId"), order[0].getDoubleValue("money"), 0, null, null,
				new Callback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result, HttpResponse response) {
						paid[0] = JSON.parseObject(response.data).getJSONObject("order");
					}
				});
		assertTrue(settle(() -> paid[0] != null));
		// The confirmed order's JSON is returned, so callers can compare ids and codes with what
		// the screens show.
		return paid[0];
	}

	/**
	 * bought is an output parameter: its first slot receives the paid order's JSON while the
	 * detail activity is returned.
	 */
	private static Activity orderDetailOfABalanceOrder(String mobile, int seat, JSONObject[] bought) {
		Application app = RuntimeEnvironment.getApplication();
		SignIn.withSmsCode(app, mobile);
		bought[0] = buyWithBalance(app, seat);
		ActivityHome home = StartTheAppTest.startToHome();
		tapItem(home, "我的");
		tapItem(home, "我的订单");
		Activity orders = follow(home);
		assertTrue(orders instanceof ActivityOrderManager);
		// The list is checked for the movie's title line and the 购票成功 status before the cinema's
		// row is tapped.
		assertTrue(settle(() -> findText(orders.getWindow().getDecorView(), "星河之外 IMAX 3D 英语") != null));
		assertNotNull(findText(orders.getWindow().getDecorView(), "购票成功"));
		snap(orders, "account-orders");
		// The cinema name identifies the row to tap, so this works only while the user has just
		// this one order there.
		tapItem(orders, "星光影城（朝阳店）");
		Activity detail = follow(orders);
		assertTrue(detail instanceof ActivityOrderDetail);
		return detail;
	}

	@Test
	public void anOrderPaidWithTheBalanceIsListedAndItsDetailShowsTheCode() {
		JSONObject[] bought = new JSONObject[1];
		Activity detail = orderDetailOfABalanceOrder("13400000001", 1, bought);
		// The order returned by confirm is expected to carry payMethod "-1".
		assertEquals("-1", bought[0].getString("payMethod"));
		View root = detail.getWindow().getDecorView();
		// The detail screen loads asynchronously, so the test waits for the order id before
		// reading the message.
		assertTrue(settle(() -> findText(root, bought[0].getString("orderId")) != null));
		String message = ((TextView) detail.findViewById(R.id.tv_order_message)).getText().toString();
		// The message is also passed as the failure text, so a failing check prints what the
		// screen showed.
		assertTrue(message, message.contains(bought[0].getString("finalTicketNo")));
		assertTrue(message, message.contains(bought[0].getString("finalVerifyCode")));
		snap(detail, "account-order-detail");

		// the order's SMS is sent again to its mobile
		detail.findViewById(R.id.btn_resend_sms).performClick();
		idle(300);
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertTrue(settle(() -> "订单信息已发送，请注意查收".contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
	}

	@Test
	public void theShowtimeAlarmOffersTheZdClockDownload() {
		// Seat 2 keeps this order apart from the first test's seat 1; the order's JSON is not
		// needed here.
		Activity detail = orderDetailOfABalanceOrder("13400000002", 2, new JSONObject[1]);
		assertTrue(settle(() -> detail.findViewById(R.id.lay_zdclock).getVisibility() == View.VISIBLE));
		ViewGroup clockButton = (ViewGroup) detail.findViewById(R.id.btn_zd);
		// The button's label sits in its first child, and that child is the view that handles the
		// click.
		TextView inner = (TextView) clockButton.getChildAt(0);
		assertEquals("添加提醒", inner.getText().toString());

		// the ZDClock app is not installed: its download is offered, and accepting starts it
		inner.performClick();
		idle(300);
		Dialog ask = ShadowDialog.getLatestDialog();
		findText(ask.getWindow().getDecorView(), "安装").performClick();
		idle(300);
		Intent service = null;
		// All services started by the application are scanned; if several match, the last one
		// started is kept.
		for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (ZDClockSDKService.class.getName().equals(started.getComponent().getClassName())) {
				service = started;
			}
		}
		assertNotNull(service);
		// The started service's intent must carry a "data" extra for the request to be usable.
		assertNotNull(service.getSerializableExtra("data"));
	}

	@Test
	public void anUnpaidOrderOpenedByItsLinkCountsDownToPayment() {
		Application app = RuntimeEnvironment.getApplication();
		SignIn.withSmsCode(app, "13400000003");
		final JSONObject[] order = new JSONObject[1];
		// Seat 3 is ordered but never confirmed, so the order stays unpaid.
		OrderQuery.addTicketOrder(app, "10103", "01_1_3", "3005", null, null, new Callback<Void>() {
			@Override
			public void onSuccess(Void result, HttpResponse response) {
				order[0] = JSON.parseObject(response.data).getJSONObject("order");
			}
		});
		assertTrue(settle(() -> order[0] != null));
		ActivityHome home = StartTheAppTest.startToHome();

		// a link carries only the order id; the detail is loaded by it
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=OrderDetail&extra1=" + order[0].getString("orderId")));
		Activity detail = follow(home);
		View root = detail.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "等待支付") != null));
		tapItem(detail, "立即支付");
		// Only the next started intent's target class is checked; the pay screen itself is not
		// opened.
		assertEquals(ActivityPayOrder.class.getName(), nextStarted(detail).getComponent().getClassName());
	}
}
