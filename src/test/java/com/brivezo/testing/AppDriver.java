/*
 * Helpers the UI tests share for moving the app forward and acting on its screens. settle and idle
 * alternate between advancing Robolectric's main looper in 100 ms steps and short real sleeps, so
 * replies from background HTTP requests to the ApiServer can be posted and then run. The other
 * helpers build on them and wait for a view or a started activity before acting. findText is the
 * lookup by shown text that tapText, tapItem and the tests use. snap renders a view tree into a
 * PNG file.
 */
package com.brivezo.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the user's and the host's part in tests: runs the main looper while the app's background
 * requests to the stand-in server finish, follows the activities the app starts, and writes
 * PNGs of what a screen shows.
 */
public final class AppDriver {
	private AppDriver() {
	}

	/** Runs the main looper (and its clock) until done says so, for at most twenty seconds (of real time, for slow machines). */
	public static boolean settle(BooleanSupplier done) {
		// The deadline is wall-clock time, but each loop advances the looper clock by 100 ms while
		// sleeping only 20 ms, so one wait can move app time up to about five times as far as real
		// time.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// done is checked only after a looper step, so even a condition that is already true
			// costs one 100 ms step.
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// On interrupt the flag is restored and false is returned without the final check.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// One last check after the deadline catches work that finished during the final sleep.
		return done.getAsBoolean();
	}

	/** Runs the main looper for the given app time, letting background work land meanwhile. */
	public static void idle(long millis) {
		// Loop length is real time capped at three seconds, and the do-while always runs at least
		// one 100 ms step; idle(1500) therefore spends about 1.5 s of real time stepping the
		// looper.
		long end = System.currentTimeMillis() + Math.min(millis, 3000);
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} while (System.currentTimeMillis() < end && sleep());
	}

	/**
	 * Returns true after a 20 ms pause, or false when interrupted, which ends idle's loop early
	 * with the interrupt flag set again.
	 */
	private static boolean sleep() {
		try {
			Thread.sleep(20);
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/** The intent of the next activity that from started, waiting for it up to twenty seconds. */
	public static Intent nextStarted(Activity from) {
		final Intent[] next = new Intent[1];
		// The lambda stores each poll in the array so the intent taken off the queue is kept; the
		// result is null when nothing starts within twenty seconds.
		settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates, starts and resumes the activity that the intent names, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// The intent must name a component. Because the cast is unchecked, a caller that
			// expects the wrong T gets a ClassCastException where it uses the result.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, postCreate and resume and makes the window visible, so
			// the views are attached and can be drawn.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Follows the next activity that from starts. */
	public static <T extends Activity> T follow(Activity from) {
		Intent next = nextStarted(from);
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		return open(next);
	}

	/** The first shown view under root whose text is text, or null. */
	public static View findText(View root, String text) {
		// Only this view's own visibility is tested, and an INVISIBLE or GONE view hides its whole
		// subtree from the search.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares characters of any CharSequence, so styled text matches its plain
		// string.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// The search is depth-first in child order, so when several views show the same text,
			// the first in layout order wins.
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view that shows text in the activity's window, as a user would. */
	public static void tapText(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		settle(() -> findText(root, text) != null);
		// The view is looked up again after the wait because settle returns only a boolean.
		View view = findText(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
	}

	/** Taps the row or card that shows text: the nearest view around it that takes clicks. */
	public static void tapItem(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		settle(() -> findText(root, text) != null);
		View view = findText(root, text);
		// Walks up from the text view to the first view with a click listener. The top of the tree
		// has a parent that is not a View, which ends the walk with null.
		while (view != null && !view.hasOnClickListeners()) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		if (view == null) {
			throw new AssertionError("nothing around " + text + " takes a tap");
		}
		view.performClick();
	}

	/** The page at url as a web view's engine loads it (Robolectric's web view loads none). */
	public static String webPage(String url) {
		// Fetches over a real connection, for example a page the ApiServer serves.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Writes what the activity's window shows to target/screens/NAME.png. */
	public static File snap(Activity activity, String name) {
		return snap(activity.getWindow().getDecorView(), name);
	}

	/** Writes what a window (a dialog's decor view, say) shows to target/screens/NAME.png. */
	public static File snap(View root, String name) {
		// A view that was never laid out has width 0 and gets 720×1280, and is then measured and
		// laid out at that size so draw has bounds.
		int width = root.getWidth() > 0 ? root.getWidth() : 720;
		int height = root.getHeight() > 0 ? root.getHeight() : 1280;
		// Only the width decides whether to lay out, so a view with a width but a zero height is
		// drawn at its current layout into a 1280-pixel-high bitmap.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the test run's working directory, and a second snap with the
		// same name overwrites the file.
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}
}
