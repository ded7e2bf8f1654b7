package com.brivezo.ui.common;

import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.brivezo.android.R;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.purchase.movieDetail.ActivityMovieDetail;
import com.brivezo.ui.purchase.movieDetail.MovieDetailTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;


/**
 * The movie's merchandise: the shop's H5 page in the app's web view, and the page handing an order
 * to the app (komovie://app/pay?data=...), which places it and pays with the Alipay plugin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MerchandisePageTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * Builds the JSON by concatenation, so orderNo and callback must hold no quotes or
	 * backslashes. For example, order("G1", cb) starts {"orderNo":"G1","komovieState":"s1",...
	 * with komovieState fixed at s1; the paid case expects s1 back in the Komovie-State header.
	 */
	private static String order(String orderNo, String callback) {
		return "{\"orderNo\":\"" + orderNo + "\",\"komovieState\":\"s1\",\"callBackUrl\":\"" + callback
				+ "\",\"notifyUrl\":\"" + ApiServer.url() + "/page/shop/notify\"}";
	}

	@Test
	public void shopPageHandsItsOrderToAlipayAndHearsTheOutcome() {
		SignIn.withSmsCode(RuntimeEnvironment.getApplication(), "13800000031");
		ActivityMovieDetail detail = MovieDetailTest.openDetail();
		tapItem(detail, "星河之外 飞船模型");
		Activity page = follow(detail);
		assertTrue(page instanceof ActivityWebView);
		WebView web = page.findViewById(R.id.web_view);
		ShadowWebView shop = shadowOf(web);
		assertEquals("http://shop.example/item/1", shop.getLastLoadedUrl());
		snap(page, "movie-merchandise");

		// the shop's page hands the app an order: one the shop never placed is refused, and the page is told
		String callback = ApiServer.url() + "/page/shop/paid";
		// A true return means the client took the pay link itself instead of letting the web view
		// load it.
		assertTrue(shop.getWebViewClient().shouldOverrideUrlLoading(web, "komovie://app/pay?data=" + Uri.encode(order("G1", callback))));
		assertTrue(settle(() -> callback.equals(shop.getLastLoadedUrl())));
		assertEquals("3", shop.getLastAdditionalHttpHeaders().get("Komovie-Paystatus"));

		// the shop places the user's order; Alipay (this test's answer) takes the payment
		String orderNo = ApiServer.service().placeShopOrder("13800000031", "星河之外 飞船模型");
		// Queues the plugin's answer for the next pay call. It must be set before the link is
		// handed over, because payment starts from the interception.
		PayTask.answerNextPay("9000", "");
		assertTrue(shop.getWebViewClient().shouldOverrideUrlLoading(web, "komovie://app/pay?data=" + Uri.encode(order(orderNo, callback))));
		// settle is needed because the header reads 2 only once placing and paying have gone
		// through.
		assertTrue(settle(() -> "2".equals(shop.getLastAdditionalHttpHeaders().get("Komovie-Paystatus"))));
		assertEquals("s1", shop.getLastAdditionalHttpHeaders().get("Komovie-State"));
	}

	@Test
	public void anOrderWithoutStateIsStillAnswered() {
		SignIn.withSmsCode(RuntimeEnvironment.getApplication(), "13800000032");
		ActivityMovieDetail detail = MovieDetailTest.openDetail();
		tapItem(detail, "星河之外 飞船模型");
		WebView web = follow(detail).findViewById(R.id.web_view);
		ShadowWebView shop = shadowOf(web);
		String callback = ApiServer.url() + "/page/shop/paid";
		// Written by hand rather than with order(), so that komovieState and notifyUrl are absent.
		String order = "{\"orderNo\":\"G2\",\"callBackUrl\":\"" + callback + "\"}";
		assertTrue(shop.getWebViewClient().shouldOverrideUrlLoading(web, "komovie://app/pay?data=" + Uri.encode(order)));
		assertTrue(settle(() -> callback.equals(shop.getLastLoadedUrl())));
		assertEquals("3", shop.getLastAdditionalHttpHeaders().get("Komovie-Paystatus"));
	}
}
