/*
 * Exercises the movie detail screen against ApiServer, which the class starts once before all its
 * tests and stops after them. openDetail is the shared path: it launches to home, taps a movie,
 * follows the started activity and waits for a text that appears only once the later sections are
 * in. signIn completes the login screen by typing the SMS code that the server recorded for the
 * number. The tests check the rendered texts, the like/dislike rule of one attitude per user,
 * opening by link, and sharing from the title bar's last button.
 */
package com.brivezo.ui.purchase.movieDetail;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.account.ActivityLogin;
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

import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

/**
 * The movie detail as a user reaches it: a tap on a now-showing movie on the home screen's movie
 * tab. Also the like/dislike counts and sharing from the detail's title bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MovieDetailTest {

	@BeforeClass
	public static void startServer() {
		// One server serves every test in the class, so anything it keeps, such as like counts,
		// lasts for the whole class.
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** From the launcher to the detail of 星河之外, the movie 上海 shows; waits for its sections. */
	public static ActivityMovieDetail openDetail() {
		ActivityHome home = StartTheAppTest.startToHome();
		tapItem(home, "星河之外");
		ActivityMovieDetail detail = follow(home);
		// Waits for a text that shows only after the later sections have loaded; returning sooner
		// would leave callers looking at a half-filled screen.
		assertTrue(settle(() -> findText(detail.getWindow().getDecorView(), "星河之外 飞船模型") != null));
		return detail;
	}

	/** Signs in on the login screen as a user does: phone, SMS code from the stand-in server, submit. */
	private static void signIn(Activity login, String mobile) {
		// Fails at once if the tap that needed a login opened some other screen.
		assertTrue(login instanceof ActivityLogin);
		((EditText) login.findViewById(R.id.edt_phone)).setText(mobile);
		login.findViewById(R.id.btn_query_sms_verify).performClick();
		// The code exists only after the server has handled the request, so the test waits for it;
		// reading it at once could give null.
		assertTrue(settle(() -> ApiServer.lastSmsCode(mobile) != null));
		((EditText) login.findViewById(R.id.edt_verify_code)).setText(ApiServer.lastSmsCode(mobile));
		login.findViewById(R.id.btn_commit).performClick();
		// Login finishes asynchronously. Waiting on UserManager.isLogin keeps the caller's next
		// tap from running while the user is still signed out.
		assertTrue(settle(UserManager::isLogin));
	}

	private static boolean shows(Activity activity, String text) {
		// Polls the whole window for the text and returns settle's answer, so callers can assert
		// with their own message.
		return settle(() -> findText(activity.getWindow().getDecorView(), text) != null);
	}

	@Test
	public void detailShowsTheChosenMovieWithCastMediaGoodsAndComments() {
		ActivityMovieDetail detail = openDetail();
		snap(detail, "movie-detail");
		for (String text : new String[]{"星河之外", "美国 / 128分钟", "一支探险队穿越星河，寻找人类的新家园。",
				"查看全部3位演职人员", "安娜·怀特", "陈默", "饰：船长", "159"}) {
			// The text doubles as the assertion message, so a failure names the missing string.
			assertTrue(text, shows(detail, text));
		}
		// Scrolling to the last item makes the list lay out its comment rows; rows far from the
		// visible range have no views for findText to reach.
		detail.lv.setSelection(detail.lv.getCount() - 1);
		assertTrue(shows(detail, "画面震撼，值得IMAX。"));
		// one trailer, two songs and three stills on the media row
		assertEquals("1", ((android.widget.TextView) detail.findViewById(R.id.tv_video_count)).getText().toString());
		assertEquals("2", ((android.widget.TextView) detail.findViewById(R.id.tv_audio_count)).getText().toString());
		assertEquals("3", ((android.widget.TextView) detail.findViewById(R.id.tv_photo_count)).getText().toString());
	}

	@Test
	public void comingMovieWithoutCommentsKeepsItsLikesAndHidesTheCommentsHeading() {
		ActivityHome home = StartTheAppTest.startToHome();
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
		tapItem(home, "月光森林");
		ActivityMovieDetail detail = follow(home);
		assertTrue(shows(detail, "小狐狸在月光森林里寻找失落的歌声。"));
		assertTrue(shows(detail, "0人喜欢"));
		// the comments arrive with their own request
		assertTrue(settle(() -> detail.findViewById(R.id.lay_shit).getVisibility() == View.GONE));
		assertTrue(settle(() -> detail.findViewById(R.id.lay_video).getVisibility() == View.GONE));
		snap(detail, "movie-detail-coming");
	}

	@Test
	public void aLinkWithOnlyTheMovieIdShowsTheServersScoreAndMark() {
		// a banner or a komovie:// link names the movie by its id alone (extra1)
		ActivityHome home = StartTheAppTest.startToHome();
		// The link carries only the movie id in extra1, so the score and the IMAX tag can come
		// only from the server's detail answer.
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityMovieDetail&extra1=101"));
		ActivityMovieDetail detail = follow(home);
		assertTrue(shows(detail, "美国 / 128分钟"));
		assertEquals("8.6", ((TextView) detail.findViewById(R.id.tv_movie_score)).getText().toString());
		assertTrue(shows(detail, "IMAX"));
	}

	@Test
	public void likeAsksForLoginThenCountsOnceAndTheServerKeepsIt() {
		ActivityMovieDetail detail = openDetail();
		// The first tap happens while logged out and starts the login screen, which follow picks
		// up for signIn.
		tapItem(detail, "0人喜欢");
		signIn(follow(detail), "13800000011");

		// Tapped again after login; the label still reads 0 at this point, which is why the same
		// text is used.
		tapItem(detail, "0人喜欢");
		assertTrue(shows(detail, "1人喜欢"));
		snap(detail, "movie-detail-liked");
		// one attitude per user: a dislike after the like is refused and counts nothing
		tapItem(detail, "0人不喜欢");
		assertTrue(settle(() -> "已操作过了".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(shows(detail, "0人不喜欢"));

		// the count comes back from the server when the movie is opened again
		Activity again = com.brivezo.testing.AppDriver.open(detail.getIntent());
		assertTrue(shows(again, "1人喜欢"));
	}

	@Test
	public void shareSendsTheMovieToQZone() {
		ActivityMovieDetail detail = openDetail();
		Context app = RuntimeEnvironment.getApplication();
		Platform qzone = ShareSDK.getPlatform(app, QZone.NAME);
		// Makes the platform report success and record each share's parameters for the checks
		// below.
		qzone.answerShares(true);
		ViewGroup titleBar = detail.findViewById(R.id.lay_title_bar);
		// The share button is taken as the title bar's last child.
		titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		snap(dialog, "movie-share");
		View platform = findText(dialog, "QQ空间");
		((View) platform.getParent()).performClick();
		assertTrue(settle(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		List<Platform.ShareParams> shared = qzone.getSharedParams();
		// Only the latest recorded share is checked.
		Platform.ShareParams last = shared.get(shared.size() - 1);
		String said = last.title + " / " + last.text;
		// Title and text are joined so one message can show both on failure. The last check fails
		// if the release phrase doubles 上映.
		assertTrue(said, said.contains("推荐影片《星河之外》，评分8.6，") && said.contains("日上映") && !said.contains("上映上映"));
		assertNotNull(last.imageUrl);
	}
}
