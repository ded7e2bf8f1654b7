/*
 * Covers paying for a locked seat order through each payment method the pay screen offers, against
 * the purchase fixture that Buying starts and stops around every test. lockTwoSeats is the common
 * path: sign in, open tomorrow's seats, take the recommended pair, confirm, and wait until the
 * payment methods are listed. From there each test picks a method and follows the started
 * activities in turn. Where the framework does not deliver results by itself, receiveResult hands
 * a closed screen's result back to the pay screen. Order state is then read from the screens, from
 * the "pay_result" preference or from the server through OrderQuery.
 */
package com.brivezo.ui.purchase.payOrder;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.open;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static com.brivezo.testing.AppDriver.tapText;
import static com.brivezo.ui.purchase.Buying.login;
import static com.brivezo.ui.purchase.Buying.seatsForTomorrow;
import static com.brivezo.ui.purchase.Buying.tapSeat;
import static com.brivezo.ui.purchase.Buying.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.account.charge.ActivityChargeAccount;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.ui.purchase.ActivityPayOrderFinish;
import com.brivezo.ui.purchase.ActivityPayOrderSuccess;
import com.brivezo.ui.purchase.Buying;
import com.brivezo.model.extras.PayOrderExtra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying a locked order for seats of tomorrow's 18:30 at 浦江国际影城 (24.00 a seat); a new user
 * has a balance of 50.00 at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayOrderTest {

	@Before
	public void begin() {
		// Gives every test a fresh purchase fixture, including the server-side balance of a new
		// user.
		Buying.begin();
	}

	@After
	public void leave() {
		Buying.leave();
	}

	/** Two recommended seats locked; the pay screen that follows. */
	private static Activity lockTwoSeats(String mobile) {
		ActivityHome home = StartTheAppTest.startToHome();
		login(home, mobile);
		Activity seats = seatsForTomorrow(home);
		// The recommended choice takes two seats, which is where the 48.0 in the balance test
		// comes from: 2 × 24.00.
		tapText(seats, "推荐座位");
		tapText(seats, "确认选座");
		Activity pay = follow(seats);
		// The payment methods arrive with the order; waiting for the balance row means the caller
		// can tap it at once.
		assertTrue(settle(() -> findText(pay.getWindow().getDecorView(), "账户余额") != null));
		return pay;
	}

	@Test
	public void payingByBalanceShowsTheTicketCode() {
		Activity pay = lockTwoSeats("13800000201");
		View root = pay.getWindow().getDecorView();
		// Two seats at 24.00 each give 48.0.
		assertEquals("¥48.0", ((TextView) pay.findViewById(R.id.tv_pay_agio)).getText().toString());
		tapItem(pay, "账户余额");
		// The balance is fetched only after the balance method is chosen, so the test waits for it
		// before paying.
		assertTrue(settle(() -> findText(root, "余额：¥50.0") != null));
		snap(pay, "25-pay-order");
		tapText(pay, "立即支付");
		// Paying goes first to a waiting screen and then to the success screen; each is a started
		// activity that follow picks up in turn.
		Activity finish = follow(pay);
		assertTrue(finish instanceof ActivityPayOrderFinish);
		Activity success = follow(finish);
		assertTrue(success instanceof ActivityPayOrderSuccess);
		View done = success.getWindow().getDecorView();
		assertTrue(settle(() -> findText(done, "购票成功") != null));
		// The order number shown is exactly eight digits.
		assertTrue(((TextView) success.findViewById(R.id.tv_order_no)).getText().toString().matches("\\d{8}"));
		// Each seat is followed by two spaces, trailing ones included, so the whole string is
		// compared exactly.
		assertEquals("1排2座  1排1座  ", ((TextView) success.findViewById(R.id.tv_seat_info)).getText().toString());
		// the ticket's QR picture, from the ticket service
		assertTrue(settle(() -> success.findViewById(R.id.iv_qrcode).isShown()));
		snap(success, "27-pay-success");
	}

	@Test
	public void theWaitingScreenPollsOnAfterAFailedQuery() {
		Activity pay = lockTwoSeats("13800000208");
		tapItem(pay, "账户余额");
		assertTrue(settle(() -> findText(pay.getWindow().getDecorView(), "余额：¥50.0") != null));
		tapText(pay, "立即支付");
		// nextStarted only takes the intent and does not open the screen, which leaves room to
		// change the server address before the waiting screen's first query.
		Intent waiting = nextStarted(pay);
		// the first status query meets no server; the next one finds the order paid
		String server = System.getProperty("brivezo.server");
		// Nothing listens on port 1 of the local host, so the first status query fails.
		System.setProperty("brivezo.server", "http://127.0.0.1:1");
		Activity finish = open(waiting);
		// The idle time lets the failed query and its retry delay pass. Restoring the address
		// afterwards lets a later poll reach the server, and also keeps the property from leaking
		// into other tests.
		idle(2000);
		System.setProperty("brivezo.server", server);
		// Reaching the success screen proves the waiting screen kept polling after the failure.
		assertTrue(follow(finish) instanceof ActivityPayOrderSuccess);
	}

	@Test
	public void tooLittleBalanceOffersATopUp() {
		ActivityHome home = StartTheAppTest.startToHome();
		login(home, "13800000202");
		Activity seats = seatsForTomorrow(home);
		// Three seats in row 1 cost 3 × 24.00 = 72.00, more than the 50.00 balance.
		tapSeat(seats, 1, 1);
		tapSeat(seats, 1, 2);
		tapSeat(seats, 1, 3);
		tapText(seats, "确认选座");
		Activity pay = follow(seats);
		assertTrue(settle(() -> findText(pay.getWindow().getDecorView(), "账户余额") != null));
		// 72.00 against a balance of 50.00
		tapItem(pay, "账户余额");
		assertTrue(settle(() -> pay.findViewById(R.id.tv_banlace_agio).isShown()));
		assertEquals("余额不足", ((TextView) pay.findViewById(R.id.tv_banlace_agio)).getText().toString());
		tapText(pay, "充值购票");
		// The test checks only the target class of the started intent and never opens the top-up
		// screen.
		Intent next = nextStarted(pay);
		assertEquals(ActivityChargeAccount.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aThirdPartyPayerThatAnswersUnpaidLeavesTheOrderUnpaid() {
		Activity pay = lockTwoSeats("13800000203");
		tapItem(pay, "银联在线支付");
		tapText(pay, "立即支付");
		// the UnionPay stand-in's pay screen closes at once without taking payment
		Intent payScreen = nextStarted(pay);
		Activity union = open(payScreen);
		// The framework does not pass results back by itself, so the closed payer screen's result
		// code and data are handed to the pay screen here.
		shadowOf(pay).receiveResult(payScreen, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
		// Long enough for any follow-up screen or finish the result might cause.
		idle(3000);
		assertNull(nextStarted(pay));
		assertTrue(!pay.isFinishing());
		// the server still holds the order unpaid
		String orderId = ((PayOrderExtra) pay.getIntent().getParcelableExtra("extra_order")).getOrderId();
		// The one-element array lets the anonymous callback store the answer that the test then
		// polls for.
		final TicketOrder[] order = new TicketOrder[1];
		OrderQuery.detail(pay, orderId, new Callback<TicketOrder>() {
			@Override
			public void onSuccess(TicketOrder data, HttpResponse response) {
				order[0] = data;
			}
		});
		assertTrue(settle(() -> order[0] != null));
		// The server reports status "1" for this order, which the test takes as unpaid.
		assertEquals("1", order[0].getOrderStatus());
	}

	@Test
	public void alipayIsAskedAndItsCancelLeavesTheOrderToPay() {
		Activity pay = lockTwoSeats("13800000206");
		tapItem(pay, "支付宝快捷支付");
		tapText(pay, "立即支付");
		// the Alipay stand-in answers as a user who cancelled
		assertTrue(settle(() -> "unknown".equals(com.brivezo.core.preference.Preferences.get(pay, "pay_result", ""))));
		assertTrue(!pay.isFinishing());
	}

	@Test
	public void couponsTheServerRejectsShowItsMessageAndAGoodOnePays() {
		Activity pay = lockTwoSeats("13800000204");
		tapItem(pay, "兑换券");
		Intent couponScreen = nextStarted(pay);
		Activity coupons = open(couponScreen);
		// this coupon is for 星光影城（朝阳店） only
		((EditText) coupons.findViewById(R.id.edt_ecard_input)).setText("QX1002");
		tapText(coupons, "使用");
		// The server's rejection of the coupon for this cinema is shown as a toast.
		assertTrue(settle(() -> "该影院不能使用此优惠券".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) coupons.findViewById(R.id.edt_ecard_input)).setText("QX1001");
		tapText(coupons, "使用");
		assertTrue(settle(() -> findText(coupons.getWindow().getDecorView(), "10元代金券") != null));
		// Choosing the bound coupon makes the total show its 10.0.
		tapItem(coupons, "10元代金券");
		TextView total = (TextView) coupons.findViewById(R.id.tv_ecard_total_value);
		assertTrue(settle(() -> total.getText().toString().contains("10.0")));
		snap(coupons, "26-pay-by-coupon");
		tapText(coupons, "确定");
		// Hands the coupon page's result back to the pay screen, as in the payer test above.
		shadowOf(pay).receiveResult(couponScreen, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// 48.00 less the 10.00 coupon
		assertTrue(settle(() -> "¥38.0".equals(((TextView) pay.findViewById(R.id.tv_pay_agio)).getText().toString())));
		tapItem(pay, "账户余额");
		tapText(pay, "立即支付");
		// The first follow reaches the waiting screen and the second reaches the success screen.
		Activity success = follow(follow(pay));
		assertTrue(settle(() -> findText(success.getWindow().getDecorView(), "购票成功") != null));
	}

	@Test
	public void aCouponChosenOnTheReopenedCouponPageStaysChosenWhenTheAppComesBack() {
		// a link opens the schedule of 星光影城（朝阳店）, where both coupons are good
		ActivityHome home = StartTheAppTest.startToHome();
		login(home, "13800000207");
		// The link opens the cinema's schedule directly from its ids, skipping the home tabs and
		// the cinema list.
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityMoviePlan&extra1=201&extra2=101"));
		// Picks tomorrow's 19:30 showtime on the schedule the link opened.
		Activity seats = seatsForTomorrow(follow(home), "19:30");
		tapText(seats, "推荐座位");
		tapText(seats, "确认选座");
		Activity pay = follow(seats);
		tapItem(pay, "兑换券");
		Intent couponScreen = nextStarted(pay);
		Activity coupons = open(couponScreen);
		((EditText) coupons.findViewById(R.id.edt_ecard_input)).setText("QX1001");
		tapText(coupons, "使用");
		tapItem(coupons, "10元代金券");
		// The exact label is compared, so the later check has a known starting value.
		assertTrue(settle(() -> ((TextView) coupons.findViewById(R.id.tv_ecard_total_value)).getText().toString().equals("共抵扣金额：10.0元")));
		tapText(coupons, "确定");
		shadowOf(pay).receiveResult(couponScreen, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// the page opens again with the 10.00 coupon; the user binds the 20.00 one and takes it instead
		tapItem(pay, "兑换券");
		// The page opened again should come back with the 10.00 coupon still chosen.
		Activity again = open(nextStarted(pay));
		((EditText) again.findViewById(R.id.edt_ecard_input)).setText("QX1002");
		tapText(again, "使用");
		tapItem(again, "20元代金券");
		TextView total = (TextView) again.findViewById(R.id.tv_ecard_total_value);
		assertTrue(settle(() -> total.getText().toString().equals("共抵扣金额：20.0元")));
		// the user leaves the app for a moment and comes back
		Buying.comeBackTo(again);
		idle(1000);
		// Read once after the idle instead of polled, since the chosen total must already hold and
		// stay.
		assertEquals("共抵扣金额：20.0元", total.getText().toString());
	}

	@Test
	public void weChatPayComesBackThroughItsCallbackScreenUnpaid() {
		// WeChat is on this phone
		android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// With a package of this name installed, the app sees the payer's client as present and
		// hands the payment to it.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		Activity pay = lockTwoSeats("13800000205");
		tapItem(pay, "微信客户端支付");
		tapText(pay, "立即支付");
		// the WeChat stand-in answers as a user who cancelled, through the app's callback screen
		Intent callback = nextStarted(pay);
		// The started screen must be the app's own payment callback activity.
		assertEquals(com.brivezo.android.wxapi.WXPayEntryActivity.class.getName(), callback.getComponent().getClassName());
		Activity entry = open(callback);
		// The callback screen closes itself once it has handled the answer.
		assertTrue(settle(entry::isFinishing));
		assertNull(nextStarted(pay));
		// The cancel answer is recorded as "unknown", the same as the other cancelled payer.
		assertEquals("unknown", com.brivezo.core.preference.Preferences.get(pay, "pay_result", ""));
	}
}
