/*
 * Starts at home, switches to the cinema tab and taps the banner whose link is a web address. It
 * then checks that ActivityWebView loaded the stub server's activity page. The test drives the
 * page lifecycle itself by calling the web view client's callbacks, then checks that the loading
 * and empty tips are gone.
 */
package com.brivezo.ui.common;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivezo.android.R;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A web page opened from a banner whose link is a web address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebViewTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * Depth-first search for the first shown view that has a click listener. A view is checked
	 * before its children, and children are checked in order. It returns null for a null or hidden
	 * view or when nothing matches, and a hidden parent excludes its whole subtree.
	 */
	private static View clickable(View view) {
		if (view == null || !view.isShown()) {
			return null;
		}
		if (view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void bannerOpensItsWebPage() {
		ActivityHome home = StartTheAppTest.startToHome();
		tapItem(home, "影院");
		View root = home.getWindow().getDecorView();
		// This settle's result is not asserted; it only gives the cinema list time to load before
		// the snapshot.
		settle(() -> findText(root, "浦江国际影城") != null);
		snap(home, "s58-cinemas");
		// The cinema tab's banner (会员充值送红包) links to a web page.
		assertTrue(settle(() -> clickable(home.findViewById(R.id.lay_banner)) != null));
		clickable(home.findViewById(R.id.lay_banner)).performClick();
		Activity web = follow(home);
		assertTrue(web instanceof ActivityWebView);
		WebView view = web.findViewById(R.id.web_view);
		assertEquals(ApiServer.url() + "/page/activity/701", shadowOf(view).getLastLoadedUrl());
		// The web engine, played here, finishes the page: the loading tip goes.
		String url = shadowOf(view).getLastLoadedUrl();
		// Both callbacks are called in the order a real load makes them, with the URL the view
		// last loaded.
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		View root2 = web.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root2, "正在加载…") == null && findText(root2, "暂无数据") == null));
		snap(web, "s58-web");
	}
}
