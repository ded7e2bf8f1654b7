/*
 * UI helpers built on AppDriver. They give two ways to reach a logged-in user through UserManager,
 * scroll lists by selection, and find the title bar's action button and text in the latest dialog.
 * Each searches the window's view tree depth-first and waits with settle or idle, so server
 * replies can update the screen before the next step.
 */
package com.brivezo.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.widget.TitleButton;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Signs in the way ActivityLogin does (by SMS code or a platform's sign-in); scrolls lists; taps in dialogs and title bars. */
public final class SocialDriver {
	private SocialDriver() {
	}

	/** Phone + SMS code (site 26); the stand-in server makes an account for a new number. */
	public static void bySms(String mobile) {
		SignIn.withSmsCode(RuntimeEnvironment.getApplication(), mobile);
	}

	/** A platform's uid and token, as ActivityLogin passes them after the platform's sign-in (Weibo is site 2). */
	public static void byPlatform(String uid, String token, int site) {
		boolean[] done = new boolean[1];
		// The callback only marks that a reply came; success is judged afterwards by
		// UserManager.isLogin, also when settle timed out.
		UserManager.login(RuntimeEnvironment.getApplication(), uid, token, site, (ok, msg) -> done[0] = true);
		AppDriver.settle(() -> done[0]);
		if (!UserManager.isLogin()) {
			throw new AssertionError("not signed in as " + uid);
		}
	}

	/** Scrolls the first list in the activity to its end, as a user would swipe. */
	public static void scrollToEnd(Activity activity) {
		ListView list = firstList(activity.getWindow().getDecorView());
		// Selecting the last row scrolls it into view, and idle runs the layout and whatever work
		// the new position triggers.
		list.setSelection(list.getCount() - 1);
		AppDriver.idle(300);
	}

	/** Scrolls the first list row by row until a shown view has text; true if one does. */
	public static boolean scrollUntil(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		// Waits until a shown ListView exists and has rows, since its adapter may be filled by a
		// server reply.
		AppDriver.settle(() -> firstList(root) != null && firstList(root).getCount() > 0);
		ListView list = firstList(root);
		// Selects rows one by one from the top and stops as soon as the text shows; each step
		// idles 100 ms so newly visible rows are bound.
		for (int i = 0; i < list.getCount() && AppDriver.findText(root, text) == null; i++) {
			list.setSelection(i);
			AppDriver.idle(100);
		}
		return AppDriver.findText(root, text) != null;
	}

	/** The title bar's right-hand button (share, more), as shown. */
	public static View titleAction(Activity activity) {
		View found = titleAction(activity.getWindow().getDecorView());
		if (found == null) {
			throw new AssertionError("the title bar shows no action");
		}
		return found;
	}

	private static View titleAction(View view) {
		// Returns the first shown TitleButton in depth-first order that is not the back button;
		// isShown also requires every ancestor to be visible.
		if (view instanceof TitleButton && view.getId() != R.id.btn_back && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = titleAction(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view showing text in the dialog shown last. */
	public static void tapInDialog(String text) {
		// Waits for a dialog and for the text inside it, since the dialog may open only after a
		// reply arrives.
		AppDriver.settle(() -> ShadowDialog.getLatestDialog() != null
				&& AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		View view = AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("the dialog shows no " + text);
		}
		view.performClick();
		// Lets the click's effects run before the caller checks the screen.
		AppDriver.idle(300);
	}

	private static ListView firstList(View view) {
		// A ListView nested inside another is never returned, because the outer one matches first.
		if (view instanceof ListView && view.isShown()) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = firstList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
