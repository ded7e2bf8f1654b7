/*
 * Robolectric tests of the wallet screens, each reached by signing a number in, starting the home
 * screen and tapping a row of the 我的 tab. The balance test tops up with recharge cards and checks
 * that the stored balance changes only once. The coupon test submits codes and reads the screen's
 * text for the bound coupon. Every check waits on the server's answer, either as a toast, a
 * UserManager value or a view's text.
 */
package com.brivezo.ui.account;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.account.charge.ActivityChargeAccount;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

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

/** The balance, its top-up with a recharge card, and the coupons, each from its row of the personal centre. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * Signs in before the home screen starts, so the centre shows the logged-in rows; the row's
	 * text picks which screen follow returns.
	 */
	private static Activity fromCentre(String mobile, String row) {
		SignIn.withSmsCode(RuntimeEnvironment.getApplication(), mobile);
		ActivityHome home = StartTheAppTest.startToHome();
		tapItem(home, "我的");
		tapItem(home, row);
		return follow(home);
	}

	private static boolean toastIs(String text) {
		// String.valueOf maps a missing toast to "null", so this returns false, rather than
		// throwing, until a toast appears.
		return text.contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRechargeCardTopsUpTheBalanceOnce() {
		Activity balance = fromCentre("13300000001", "账户余额");
		TextView shown = (TextView) balance.findViewById(R.id.tv_balance);
		// a new account starts with 50
		assertTrue(settle(() -> "50.0元".contentEquals(shown.getText())));
		balance.findViewById(R.id.btn_charge).performClick();
		Activity charge = follow(balance);
		assertTrue(charge instanceof ActivityChargeAccount);

		EditText card = (EditText) charge.findViewById(R.id.edt_card_password);
		card.setText("CZ100");
		charge.findViewById(R.id.btn_commit).performClick();
		// The card CZ100 adds 100 to the starting 50, giving 150; the stored balance is checked
		// before the success dialog.
		assertTrue(settle(() -> UserManager.getBalance() == 150));
		idle(300);
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "充值成功。"));

		// the same card again, and a card that does not exist, are refused
		idle(100);
		// Reusing CZ100 must be refused with 充值卡已使用, and CZ999 with 充值卡号无效.
		card.setText("CZ100");
		charge.findViewById(R.id.btn_commit).performClick();
		assertTrue(settle(() -> toastIs("充值卡已使用")));
		idle(100);
		card.setText("CZ999");
		charge.findViewById(R.id.btn_commit).performClick();
		assertTrue(settle(() -> toastIs("充值卡号无效")));
		// The balance is compared with a delta of 0, so it must still be exactly 150 after both
		// refusals.
		assertEquals(150, UserManager.getBalance(), 0);
	}

	@Test
	public void aValidCouponIsBoundAndAnUnknownOrExpiredOneRefused() {
		Activity coupons = fromCentre("13300000002", "优惠券");
		View root = coupons.getWindow().getDecorView();
		EditText code = (EditText) coupons.findViewById(R.id.edt_coupon_input);

		// An unknown code and an expired one are each refused by their own toast, and the expired
		// one must not appear in the list.
		code.setText("NOPE");
		coupons.findViewById(R.id.btn_commit).performClick();
		assertTrue(settle(() -> toastIs("券号不存在")));
		code.setText("QX1003");
		coupons.findViewById(R.id.btn_commit).performClick();
		assertTrue(settle(() -> toastIs("优惠券已过期")));
		assertNull(findText(root, "券号：QX1003"));

		code.setText("QX1001");
		coupons.findViewById(R.id.btn_commit).performClick();
		// Binding QX1001 is confirmed by its row text appearing on the screen, and its label
		// 10元代金券 is checked after that.
		assertTrue(settle(() -> findText(root, "券号：QX1001") != null));
		assertNotNull(findText(root, "10元代金券"));
		snap(coupons, "account-coupons");
	}
}
