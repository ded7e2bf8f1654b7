/*
 * Checks how OpenURLHandler turns links into screens. A komovie-scheme link is launched as another
 * app would, through the activity that the manifest resolves for it, and followed through the
 * launch screens to home and then to the schedule. A link handed to a running home switches its
 * tab. openActivity is called directly with known and unknown names. Web links are fed to
 * ActivityWebView's client as taps in a page. Each test asserts the class of the next started
 * activity from Robolectric's record of started activities.
 */
package com.brivezo.ui;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.open;
import static com.brivezo.testing.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TabHost;

import com.brivezo.android.R;
import com.brivezo.core.AreaManager;
import com.brivezo.model.data.Area;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.account.orderList.ActivityOrderManager;
import com.brivezo.ui.common.ActivityWebView;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.ActivityLoading;
import com.brivezo.ui.purchase.ActivityCinemaSearch;
import com.brivezo.ui.purchase.ActivityPrivilegeDetail;
import com.brivezo.ui.purchase.chooseSeat.ActivityChooseSeat;
import com.brivezo.ui.purchase.movieDetail.ActivityMovieDetail;
import com.brivezo.ui.purchase.planList.ActivityMoviePlan;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The app's URL scheme and the web links it knows, opened as other apps and web pages open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenURLHandlerTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void schemeLinkOpensTheCinemaScheduleThroughSplashAndHome() {
		Application app = RuntimeEnvironment.getApplication();
		// The runtime permissions are granted before launch, so permission checks made while
		// launching see them as allowed.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
				Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
		Area shanghai = new Area();
		shanghai.setCityId("47").setCityName("上海");
		// The selected area is stored before launch, so the schedule asserted at the end is loaded
		// with that area in place.
		AreaManager.setSelectedArea(app, shanghai);
		// Another app or a web page opens the link.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("komovie://app/page?name=PlanList&extra1=203"));
		link.setPackage(app.getPackageName());
		// resolveActivity finds the activity the manifest declares for this VIEW intent and
		// scheme, and naming it explicitly lets open build it; it must be the splash screen.
		Activity loading = open(link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name));
		assertTrue(loading instanceof ActivityLoading);
		// Two hops: the splash starts one activity, which starts home, and follow waits for each
		// start.
		Activity home = follow(follow(loading));
		assertTrue(home instanceof ActivityHome);
		// It is home, not the splash, that starts the plan screen for the link, so the link must
		// survive both hops.
		Intent next = nextStarted(home);
		assertEquals(ActivityMoviePlan.class.getName(), next.getComponent().getClassName());
		Activity plan = open(next);
		// The plan screen's server reply must include the cinema with this name for the wait to
		// succeed.
		assertTrue(settle(() -> findText(plan.getWindow().getDecorView(), "浦江国际影城") != null));
	}

	@Test
	public void homepageLinkSwitchesTheRunningHomeToTheNamedTabOnce() {
		Application app = RuntimeEnvironment.getApplication();
		Area shanghai = new Area();
		shanghai.setCityId("47").setCityName("上海");
		AreaManager.setSelectedArea(app, shanghai);
		// Home as the splash opens it for the link komovie://app/page?name=Homepage&extra1=2.
		Intent fromSplash = new Intent(app, ActivityHome.class)
				.putExtra(OpenURLHandler.EXTRA_URL_OPEN_PATH, "komovie://app/page?name=Homepage&extra1=2");
		ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class, fromSplash).setup();
		// The intent home started for the link is read here and delivered back to the same
		// instance below.
		Intent again = shadowOf(home.get()).getNextStartedActivity();
		// Home is single-task: the system hands the intent to the running home.
		home.pause().newIntent(again).resume();
		TabHost tabs = home.get().findViewById(android.R.id.tabhost);
		// extra1=2 in the link selects the cinema tab.
		assertEquals(ActivityHome.Tab.CINEMA, tabs.getCurrentTabTag());
		// Back on home later, the tab the user chose stays.
		tabs.setCurrentTabByTag(ActivityHome.Tab.MOVIE);
		// A pause and resume without a new intent leaves the user's choice in place, which shows
		// that the link's tab is applied once, on the new intent, and not on every resume.
		home.pause().resume();
		assertEquals(ActivityHome.Tab.MOVIE, tabs.getCurrentTabTag());
	}

	@Test
	public void namesResolveByAliasOrByTheManifestAndAnUnknownNameIsNotHandled() {
		// The callers (banners, menu rows, the home ad) are screens.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// OrderList is not a class name, so it has to resolve by alias, here to
		// ActivityOrderManager.
		assertTrue(OpenURLHandler.openActivity(caller, "komovie://app/page?name=OrderList"));
		assertEquals(ActivityOrderManager.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
		// A name equal to an activity's simple class name is found through the manifest.
		assertTrue(OpenURLHandler.openActivity(caller, "komovie://app/page?name=ActivityCinemaSearch"));
		assertEquals(ActivityCinemaSearch.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
		// Unknown: the caller (banner, menu, ad) opens the link as a web page instead.
		assertFalse(OpenURLHandler.openActivity(caller, "komovie://app/page?name=NoSuchScreen&extra1=1"));
		assertEquals(null, shadowOf(caller).getNextStartedActivity());
	}

	@Test
	public void webLinkInAPageOpensScheduleMovieSeatsOrPromotion() {
		Intent page = new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class)
				.putExtra("extra_title", "活动").putExtra("extra_url", ApiServer.url() + "/page/activity/701");
		ActivityWebView web = open(page);
		// Robolectric's WebView loads no page, so each link is tested by calling the client's
		// shouldOverrideUrlLoading as a tap would.
		WebView view = web.findViewById(R.id.web_view);
		String base = "http://m.komovie.cn/sub/client?";
		// cinema_id together with movie_id opens the schedule, not the movie detail that movie_id
		// alone opens.
		assertEquals(ActivityMoviePlan.class.getName(), tap(web, view, base + "cinema_id=203&movie_id=101"));
		assertEquals(ActivityMovieDetail.class.getName(), tap(web, view, base + "movie_id=101"));
		// plan_id alone opens seat choice, and activity_id opens the promotion detail.
		assertEquals(ActivityChooseSeat.class.getName(), tap(web, view, base + "plan_id=1"));
		assertEquals(ActivityPrivilegeDetail.class.getName(), tap(web, view, base + "activity_id=701"));
	}

	/** The user taps a link in the page: the class of the screen the app opens for it. */
	private static String tap(Activity web, WebView view, String url) {
		// true means the app handled the URL itself instead of letting the page navigate.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
		return shadowOf(web).getNextStartedActivity().getComponent().getClassName();
	}
}
