/*
 * Checks the top-up screens reached from the account screen's two tabs, and the member-card pay
 * page, against the stub server. One test tops up the member account with a recharge card and its
 * password, then returns to the account screen to see that only that balance grew. Another picks
 * online payment methods, follows the web-pay choice to the pay page and confirms the general
 * balance is untouched. The last locks seats through the request facade, pays them from the member
 * balance and then finds a dearer order refused. The server runs once for the class, so each test
 * signs in with its own number.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.open;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapText;
import static com.brivezo.testing.AppDriver.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.model.data.ExtraData;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.model.user.User;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.Callback;
import com.brivezo.net.Request;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.ui.purchase.Buying;
import com.brivezo.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's top-up pages, opened from the account screen's two tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeScreensTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** A new user (50 yuan in each account) opens the account screen by its link. */
	private static Activity openAccount(String mobile) {
		ActivityHome home = StartTheAppTest.startToHome();
		SignIn.withSmsCode(home, mobile);
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityAccountInfo"));
		// follow returns the activity that home started from the link: the account screen.
		return follow(home);
	}

	/** The account screen's tab and its charge button. */
	private static Activity openCharge(Activity account, String tab, String button) {
		// The tab is tapped first so that its charge button is the one on screen. The button then
		// starts the charge screen, which follow returns.
		tapText(account, tab);
		tapText(account, button);
		return follow(account);
	}

	@Test
	public void aRechargeCardWithItsOwnPasswordOpensAndTopsUpTheVipAccountAlone() {
		Activity account = openAccount("13800138021");
		Activity screen = openCharge(account, "淡定会员账户", "立即开通");
		assertEquals("ActivityChargeVipAccount", screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		assertTrue(findText(root, "淡定会员帐户：50元") != null);
		((EditText) screen.findViewById(R.id.edt_card_code)).setText("VIP200");
		tapText(screen, "充值卡充值");
		// With a card code but no password, the refusal toast is there at once, with no wait for a
		// reply.
		assertEquals("请输入会员充值卡密码", ShadowToast.getTextOfLatestToast());

		// another card's password is refused, and that refusal does not block the next try
		((EditText) screen.findViewById(R.id.edt_card_password)).setText("VP300");
		tapText(screen, "充值卡充值");
		// A wrong password is refused in the server's reply, so settle waits for the toast. The
		// next step shows the screen still accepts another try.
		assertTrue(settle(() -> "充值卡密码错误".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) screen.findViewById(R.id.edt_card_password)).setText("VP200");
		tapText(screen, "充值卡充值");
		// The right password adds the card's value: the page's 50 becomes 250. A success dialog is
		// also shown.
		assertTrue(settle(() -> findText(root, "淡定会员帐户：250元") != null));
		assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "充值成功") != null);
		snap(screen, "charge-vip-account");

		// back on the account screen the member account is open; the general one kept its 50
		Buying.comeBackTo(account);
		View accountRoot = account.getWindow().getDecorView();
		// The member tab shows 250 once the account screen has reloaded. The general tab still
		// shows its starting 50, because the card reached only the member account.
		assertTrue(settle(() -> findText(accountRoot, "淡定会员账户余额：250元") != null));
		tapText(account, "普通账户");
		assertTrue(settle(() -> findText(accountRoot, "普通账户余额：50元") != null));
	}

	@Test
	public void onlinePaymentsOpenTheirPayPageAndLeaveTheBalance() {
		Activity screen = openCharge(openAccount("13800138022"), "普通账户", "立即充值");
		assertEquals("ActivityCharge", screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		assertTrue(findText(root, "普通账户余额：50元") != null);
		((CheckBox) ((RelativeLayout) screen.findViewById(R.id.lay_payment1)).getChildAt(0)).setChecked(true);
		tapText(screen, "立即充值");
		// With no amount entered, the screen stops at a toast before any order is made.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.charge_number)).setText("20");
		tapText(screen, "立即充值");
		// no Alipay client here: the payer offers to download it or to pay on the web page
		Dialog choice = Buying.dialogShowing("网页支付");
		// the question is the message, and the button's whole words show
		assertEquals("使用支付宝安全支付需要先安装支付宝插件，是否下载安装？", ((TextView) choice.findViewById(R.id.message)).getText().toString());
		Button install = choice.findViewById(R.id.btn_positive);
		// The label's laid-out text height must fit inside the button's height minus its top and
		// bottom compound padding, so no line of the words is cut off.
		assertTrue(install.getLayout().getHeight() <= install.getHeight() - install.getCompoundPaddingTop() - install.getCompoundPaddingBottom());
		snap(choice.getWindow().getDecorView(), "charge-alipay-choice");
		findText(choice.getWindow().getDecorView(), "网页支付").performClick();
		// nextStarted gives the intent the charge screen started. Its extra carries the order, and
		// its pay URL must end with /page/pay/ followed by that order's id.
		Intent pay = nextStarted(screen);
		ExtraData data = pay.getParcelableExtra("extra_data");
		assertTrue(data.getPayUrl(), data.getPayUrl().endsWith("/page/pay/" + data.getOrderId()));
		Activity page = open(pay);
		assertEquals("ActivityWebsitePay", page.getClass().getSimpleName());
		// the pay page shows the order and its amount
		WebView web = (WebView) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag(page.getString(R.string.fragment_tag_web_view)).getView();
		assertTrue(settle(() -> shadowOf(web).getLastLoadedUrl() != null));
		// Once a URL has loaded, the HTML that webPage returns for it must contain the order id
		// and the amount with two decimals: 20 appears as 20.00元.
		String html = webPage(shadowOf(web).getLastLoadedUrl());
		assertTrue(html, html.contains(data.getOrderId()) && html.contains("20.00元"));

		// back from the pay page, 立即充值 goes on with the box still checked
		Buying.comeBackTo(screen);
		((EditText) screen.findViewById(R.id.charge_number)).setText("20");
		tapText(screen, "立即充值");
		// A new dialog, not the earlier one, must be showing with the web-pay option. This proves
		// the screen still submits after coming back. It is then dismissed so it does not cover
		// the next steps.
		assertTrue(settle(() -> ShadowDialog.getLatestDialog() != choice && ShadowDialog.getLatestDialog().isShowing()
				&& findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "网页支付") != null));
		ShadowDialog.getLatestDialog().dismiss();

		// China Mobile pay goes to its web page too
		((CheckBox) ((RelativeLayout) screen.findViewById(R.id.lay_payment2)).getChildAt(0)).setChecked(true);
		((EditText) screen.findViewById(R.id.charge_number)).setText("25");
		// With the second payment row checked, the screen starts its pay page at once, with no
		// choice dialog.
		tapText(screen, "立即充值");
		ExtraData cmpay = nextStarted(screen).getParcelableExtra("extra_data");
		assertTrue(cmpay.getPayUrl(), cmpay.getPayUrl().endsWith("/page/pay/" + cmpay.getOrderId()));
		// Neither online payment touched the general balance, which stays at its starting 50.
		assertEquals(50, UserManager.getGeneralBalance(), 0.001);
	}

	/** Seats of today's last 星河之外 show at 浦江国际影城 (24.00 each) locked through the old facade: the order. */
	private static TicketOrder lockSeats(Activity context, String seatNos) {
		// Queries the plans for the two ids and waits for the asynchronous list. It then adds a
		// ticket order for the given seats on the last plan in that list. The order is parsed from
		// the "order" string inside the reply's data.
		List<MoviePlan> plans = new ArrayList<MoviePlan>();
		Request.PlanQuery.plans(context, "101", "203", null, null, new SimpleOnRespondListener<List<MoviePlan>>() {
			@Override
			public void onSuccess(List<MoviePlan> data) {
				plans.addAll(data);
			}
		});
		assertTrue(settle(() -> !plans.isEmpty()));
		// A one-element array lets the anonymous handler hand the parsed order back, since locals
		// it captures must be effectively final.
		TicketOrder[] order = new TicketOrder[1];
		Request.OrderQuery.addTicketOrder(context, null, seatNos, null, plans.get(plans.size() - 1).getPlanId(), null, null, null,
				new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
					@Override
					public void onFinish(HttpResult result) {
						order[0] = ParseUtil.parseObject(ParseUtil.parseString(ParseUtil.parseJSONObject(result.getData()), "order"), TicketOrder.class);
					}
				});
		assertTrue(settle(() -> order[0] != null));
		return order[0];
	}

	/** The VIP card pay page with the order, as ActivityCtrl.gotoVipPayOrder opens it. */
	private static Activity vipPayPage(Activity from, TicketOrder order) {
		// Fills the extra data the pay page reads, with the order's id, money, count and a card
		// type, before opening it through ActivityCtrl.
		ExtraData data = new ExtraData();
		data.setOrderId(order.getOrderId());
		data.setOrderMoney(order.getMoney());
		data.setCount(order.getCount());
		data.setCardType("2D通兑券");
		ActivityCtrl.gotoVipPayOrder(from, data, OrderType.Coupon, true);
		return follow(from);
	}

	/** Rule of the old pay flow (payment/PayHelper, VIP payer): the VIP pay page pays from the balance for real, up to the balance. */
	@Test
	public void theVipPayPagePaysFromTheBalance() {
		ActivityHome home = StartTheAppTest.startToHome();
		SignIn.withSmsCode(home, "13800138023");
		Activity page = vipPayPage(home, lockSeats(home, "40101"));
		// The page shows the starting member balance of 50 before paying.
		assertTrue(settle(() -> findText(page.getWindow().getDecorView(), "50元") != null));
		tapText(page, "会员卡支付");
		assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null
				&& findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订单支付成功") != null));
		boolean[] refreshed = new boolean[1];
		// The cached balance is refreshed from the server before it is read. onFailure does
		// nothing, so a failed refresh shows only as settle timing out.
		UserManager.updateBalances(home, new Callback<User>() {
			@Override
			public void onSuccess(User data, HttpResponse response) {
				refreshed[0] = true;
			}

			@Override
			public void onFailure(int status, String message, HttpResponse response) {
			}
		});
		assertTrue(settle(() -> refreshed[0]));
		// One seat at 24.00 leaves 50 - 24 = 26.
		assertEquals(26, UserManager.getBalance(), 0.001);

		// Two seats cost 2 × 24 = 48, more than the 26 left, so the pay page refuses with a toast.
		Activity again = vipPayPage(home, lockSeats(home, "40102,40103"));
		tapText(again, "会员卡支付");
		assertTrue(settle(() -> "账户余额不足".equals(ShadowToast.getTextOfLatestToast())));
	}
}
