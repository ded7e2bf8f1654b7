/*
 * Exercises the post detail screen reached by its link: liking the post and a reply, replying with
 * empty, blank and real text, favouriting, reporting, sharing, deleting one's own post, and the
 * headers of audio, video and web posts. openPost is the shared entry point, also used by
 * AuthorTest, and checks that the opened activity is the detail screen. toast and reply are small
 * helpers: one waits for a toast, the other submits the reply box. Tests sign in with different
 * numbers, so whether the menu offers delete or report depends on who wrote the post.
 */
package com.brivezo.ui.sns;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapText;
import static com.brivezo.testing.SocialDriver.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.brivezo.android.R;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SocialDriver;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading a post: like, reply, like a reply, favourite, report, share; deleting one's own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** A post opened by its link (komovie://app/page?name=ClubPostDetail), as a push or a web page opens it. */
	static Activity openPost(ActivityHome home, int articleId) {
		// Type 1, text and images, is the kind most tests read.
		return openPost(home, articleId, 1);
	}

	/** type: 1 text and images, 2 audio, 3 video, other: a web page. */
	static Activity openPost(ActivityHome home, int articleId, int type) {
		// The article id and the type travel as extra1 and extra2 of the page URL, the same form a
		// link from outside the app takes.
		OpenURLHandler.openActivity(home, "komovie://app/page?name=ClubPostDetail&extra1=" + articleId + "&extra2=" + type);
		Activity post = follow(home);
		assertTrue(post instanceof ActivityBBSDetail);
		return post;
	}

	private static boolean toast(String text) {
		// Waits for the most recent toast to equal the text, so an older toast with other words
		// does not satisfy it.
		return settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void reply(Activity post, String text) {
		((EditText) post.findViewById(R.id.edt_content)).setText(text);
		post.findViewById(R.id.lay_send).performClick();
	}

	@Test
	public void likeReplyFavouriteReportAndShareAPost() {
		SocialDriver.bySms("13900000056");
		Activity post = openPost(StartTheAppTest.startToHome(), 801);
		View root = post.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "特效与配乐俱佳，推荐在IMAX厅观看。") != null));
		// The like line sits below the body, so the screen is scrolled until it shows; the post
		// starts with one like and the tap must raise it to two.
		assertTrue(SocialDriver.scrollUntil(post, "1人赞过"));
		post.findViewById(R.id.iv_support_logo).performClick();
		assertTrue(settle(() -> findText(root, "2人赞过") != null));

		// Empty and blank replies are refused before anything is sent.
		reply(post, "");
		assertTrue(toast("输入不能为空"));
		// Three spaces draw a different message from the empty string, so the two refusals are
		// checked apart.
		reply(post, "   ");
		assertTrue(toast("回复失败,请输入内容"));
		reply(post, "画面太震撼了");
		assertTrue(toast("已回复"));
		assertTrue(SocialDriver.scrollUntil(post, "画面太震撼了"));

		assertTrue(SocialDriver.scrollUntil(post, "同感！"));
		// The reply text's parent is taken as its row, so the like icon and the count are found
		// within that reply and not in another.
		View replyRow = (View) findText(root, "同感！").getParent();
		replyRow.findViewById(R.id.iv_support).performClick();
		assertTrue(toast("已点赞"));
		assertEquals("1", ((TextView) replyRow.findViewById(R.id.tv_support_count)).getText().toString());
		snap(post, "s56-post");

		SocialDriver.titleAction(post).performClick();
		// This user did not write the post, so the menu must offer no delete item.
		assertNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
		tapInDialog("收藏");
		assertTrue(toast("收藏成功"));

		SocialDriver.titleAction(post).performClick();
		tapInDialog("举报");
		// Submitting with no type picked is refused; picking one and submitting again goes
		// through.
		tapInDialog("提交");
		assertTrue(toast("请选择举报类型"));
		tapInDialog("剧透");
		tapInDialog("提交");
		assertTrue(toast("已举报"));

		SocialDriver.titleAction(post).performClick();
		tapInDialog("分享");
		ShadowDialog.getLatestDialog().findViewById(R.id.lay_qzone).performClick();
		idle(300);
		List<Platform.ShareParams> shared = ShareSDK.getPlatform(post, QZone.NAME).getSharedParams();
		// Here sharing is reached from the menu, and the last recorded QZone share carries the
		// post's title.
		assertEquals("《星河之外》：IMAX值回票价", shared.get(shared.size() - 1).title);
	}

	/** The server names four report types: the fifth and sixth buttons keep their layout words and report nothing. */
	@Test
	public void aTypeButtonTheServerNamedNoTypeForIsNotSent() {
		SocialDriver.bySms("13900000056");
		Activity post = openPost(StartTheAppTest.startToHome(), 801);
		assertTrue(settle(() -> findText(post.getWindow().getDecorView(), "特效与配乐俱佳，推荐在IMAX厅观看。") != null));
		SocialDriver.titleAction(post).performClick();
		tapInDialog("举报");
		tapInDialog("其他");
		tapInDialog("提交");
		assertTrue(toast("请选择举报类型"));
	}

	@Test
	public void onlyTheAuthorDeletesAPost() {
		SocialDriver.bySms("13700009002"); // 爆米花 wrote post 802
		ActivityHome home = StartTheAppTest.startToHome();
		Activity post = openPost(home, 802);
		View root = post.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "很多细节让人想起小时候。") != null));
		SocialDriver.titleAction(post).performClick();
		assertNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报"));
		tapInDialog("删除");
		tapInDialog("确定");
		assertTrue(toast("已删除"));
		// A successful delete closes the detail screen.
		assertTrue(post.isFinishing());
		// Opened again, the post is gone.
		openPost(home, 802);
		// Reopening the deleted post brings up a dialog with that text, which is tapped to close
		// it.
		tapInDialog("帖子已删除");
	}

	@Test
	public void audioVideoAndWebPostsShowTheirHeaders() {
		// No sign-in is made here, so the three posts are read without one.
		ActivityHome home = StartTheAppTest.startToHome();
		Activity audio = openPost(home, 804, 2);
		assertTrue(settle(() -> findText(audio.getWindow().getDecorView(), "一分钟聊聊月光森林") != null));
		snap(audio, "s56-audio");
		Activity video = openPost(home, 805, 3);
		assertTrue(settle(() -> findText(video.getWindow().getDecorView(), "浦江国际影城IMAX厅实拍") != null));
		snap(video, "s56-video");
		Activity web = openPost(home, 806, 4);
		assertTrue(settle(() -> findText(web.getWindow().getDecorView(), "长文：我的年度十佳") != null));
		snap(web, "s56-web");
	}
}
