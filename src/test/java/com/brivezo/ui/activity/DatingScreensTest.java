/*
 * Drives the dating screens against a stub server restarted for each test. openSharesOfSummer
 * signs in a new user and opens the dating list by link. It checks how many people wait per movie,
 * opens one movie's shares and switches its tabs. Both tests start from that detail screen, with
 * home kept in a field. One test asks to join a share through a dialog and its success page. The
 * other marks the movie as wanted, starts a share of its own and sees the list's count grow. fits
 * checks that a view lies within its window, and tapTab reaches a self-drawn tab row by touch.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brivezo.android.R;
import com.brivezo.dialogs.DatemovieOrganizeSuccessDialog;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's dating (约电影): the movies people date for, a movie's dating shares, asking
 * to join one, and starting one's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DatingScreensTest {

	/**
	 * Set by openSharesOfSummer, and used afterwards to reopen the list from home.
	 */
	private ActivityHome home;

	@Before
	public void startServer() {
		ApiServer.start();
	}

	@After
	public void stopServer() {
		ApiServer.stop();
	}

	/** A new user opens the dating list by name and the shares of 星河之外, then only the women's (爆米花's). */
	private Activity openSharesOfSummer() {
		home = StartTheAppTest.startToHome();
		SignIn.withSmsCode(home, "13700005555");
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityDatemovieList"));
		Activity list = follow(home);
		View root = list.getWindow().getDecorView();
		// in 上海 影评人老周 (a man) and 爆米花 (a woman) date for 星河之外
		assertTrue(settle(() -> findText(root, "星河之外") != null && findText(root, "待约女青年：1人") != null));
		assertTrue(findText(root, "待约男青年：1人") != null);
		snap(list, "dating-list");
		tapItem(list, "星河之外");
		Activity detail = follow(list);
		assertEquals("ActivityDatemovieDetail", detail.getClass().getSimpleName());
		View detailRoot = detail.getWindow().getDecorView();
		assertTrue(settle(() -> findText(detailRoot, "看完午夜场一起吃夜宵？") != null));
		// the header's score row fits the screen: the score, the count and the dates made all show
		View score = detail.findViewById(R.id.tv_movie_score), dates = detail.findViewById(R.id.tv_want_see_count);
		// Widths stay zero until layout, so both must be positive before fits checks that the
		// count ends inside the window.
		assertTrue(settle(() -> score.getWidth() > 0 && dates.getWidth() > 0 && fits(dates, detailRoot)));
		snap(detail, "dating-detail");
		// the men's tab lists 影评人老周's share only, the women's 爆米花's
		tapTab(detail, 1);
		assertTrue(settle(() -> findText(detailRoot, "一起去看3D吧，爆米花我请") != null && findText(detailRoot, "看完午夜场一起吃夜宵？") == null));
		tapTab(detail, 2);
		assertTrue(settle(() -> findText(detailRoot, "看完午夜场一起吃夜宵？") != null && findText(detailRoot, "一起去看3D吧，爆米花我请") == null));
		return detail;
	}

	/** True when the view is laid out with a size and ends within root's width and height. */
	private static boolean fits(View view, View root) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// With a root 720 wide, a view at x 700 with width 40 ends at 740 and does not fit.
		return view.getWidth() > 0 && view.getHeight() > 0 && at[0] + view.getWidth() <= root.getWidth()
				&& at[1] + view.getHeight() <= root.getHeight();
	}

	/** Taps a tab of the list's tab row (全部, 男生, 女生), a view that draws its tabs itself (once drawn). */
	private static void tapTab(Activity detail, int index) {
		View tabs = detail.findViewById(R.id.tab_indicator);
		// Aims at the middle of the chosen third of the row. With the row 720 wide, index 1 gives
		// 720 × 1.5 / 3 = 360. The row must already be drawn, or its width and x are 0.
		float x = tabs.getWidth() * (index + 0.5f) / 3, y = tabs.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event follows the down 10 ms later at the same point, so the view sees a tap
		// rather than a drag.
		tabs.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void askingToJoinADateNeedsAMessageAndThenWaitsForTheAnswer() {
		Activity detail = openSharesOfSummer();
		tapItem(detail, "申请约电影");
		Dialog apply = ShadowDialog.getLatestDialog();
		View form = apply.getWindow().getDecorView();
		// Sending with no message is refused with a toast, and the dialog stays open.
		findText(form, "发送申请").performClick();
		assertEquals("亲，消息不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edt_input_text)).setText("我也想去，一起吧");
		findText(form, "发送申请").performClick();
		// A successful send replaces the form with a new dialog and closes the form.
		assertTrue(settle(() -> ShadowDialog.getLatestDialog() != apply && !apply.isShowing()));
		// the success page; closing it (返回) marks the share as asked
		View back = ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel);
		// The success page's cancel view must be a Button labelled 返回 that lies fully within its
		// window.
		assertTrue(settle(() -> back instanceof Button && "返回".contentEquals(((Button) back).getText()) && fits(back, back.getRootView())));
		back.performClick();
		View root = detail.getWindow().getDecorView();
		// Closing the success page marks the share as asked on the detail screen.
		assertTrue(settle(() -> findText(root, "已申请，等待回复") != null));
	}

	@Test
	public void wantingTheMovieLeadsToStartingOnesOwnDate() {
		Activity detail = openSharesOfSummer();
		// Marking the movie as wanted opens a dialog that offers to start a share.
		tapItem(detail, "想看");
		assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null
				&& findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发起约电影") != null));
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发起约电影").performClick();
		Activity organize = follow(detail);
		assertEquals("ActivityDatemovieOrganize", organize.getClass().getSimpleName());
		View root = organize.getWindow().getDecorView();
		// the movie comes chosen, its poster and check box shown; without a message nothing is sent
		assertTrue(settle(() -> root.findViewById(R.id.chk_movie) != null && ((CheckBox) root.findViewById(R.id.chk_movie)).isChecked()
				&& fits(root.findViewById(R.id.iv_movie_poster), root) && fits(root.findViewById(R.id.chk_movie), root)));
		// The same commit view is clicked twice, first without a message and then with one.
		View commit = organize.findViewById(R.id.btn_commit);
		commit.performClick();
		// This empty-message toast ends with a full-width exclamation mark, unlike the one from
		// the join dialog.
		assertEquals("亲，消息不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) root.findViewById(R.id.edt_input_text)).setText("有人一起看星河之外吗");
		commit.performClick();
		// The success dialog is recognised by its type, and its two buttons must both fit.
		assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof DatemovieOrganizeSuccessDialog));
		View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(settle(() -> findText(page, "查看约电影") != null && fits(findText(page, "查看约电影"), page)
				&& findText(page, "返回") != null && fits(findText(page, "返回"), page)));
		snap(page, "dating-organized");
		// the list now counts the new share of the movie
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityDatemovieList"));
		View list = follow(home).getWindow().getDecorView();
		assertTrue(settle(() -> findText(list, "待约男青年：2人") != null));
	}
}
