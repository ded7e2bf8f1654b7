/*
 * Checks the paging of PullRefreshLoadMoreListView: drawing the list with its footer visible calls
 * the listener's loadMore, no further call comes until onRefreshComplete, and none comes after
 * setHasMore(false). A second test shows that a no-data tip set before the first layout gets a
 * real height once the list is laid out. draw runs the main looper around a measure, a layout and
 * a software draw, so posted work takes effect.
 */
package com.brivezo.widget.improve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.adapter.AdapterBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The old lists' paging: the footer asks for the next page when it shows, once per load. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshLoadMoreListViewTest {

	@Test
	public void theFooterAsksForTheNextPageOnceUntilTheLoadCompletesAndNotWhenThereIsNoMore() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		PullRefreshLoadMoreListView list = new PullRefreshLoadMoreListView(activity);
		// A one-element array, so the anonymous listener can increment a count the test reads.
		final int[] loads = {0};
		list.setIOnRefreshListener(new IOnRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void loadMore() {
				loads[0]++;
			}
		});
		AdapterBase<String> adapter = new AdapterBase<String>(activity) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = new TextView(parent.getContext());
				view.setText(getItem(position));
				return view;
			}
		};
		// Two short rows leave the footer on screen after the first draw.
		adapter.setData(Arrays.asList("第1页", "第2行"));
		list.setAdapter(adapter);
		activity.setContentView(list);

		draw(list);
		assertEquals(1, loads[0]);
		draw(list);
		// The load started by the first draw is still open, so drawing again must not ask twice.
		assertEquals("no second request while the page loads", 1, loads[0]);

		list.onRefreshComplete();
		draw(list);
		assertEquals(2, loads[0]);

		// Set before completing the load, so the next draw sees that there are no more pages.
		list.setHasMore(false);
		list.onRefreshComplete();
		draw(list);
		assertEquals("no request when the server said there is no more", 2, loads[0]);
	}

	@Test
	public void aNoDataTipShownBeforeTheFirstLayoutFillsTheListOnceLaidOut() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		PullRefreshLoadMoreListView list = new PullRefreshLoadMoreListView(activity);
		list.setAdapter(new AdapterBase<String>(activity) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return new TextView(parent.getContext());
			}
		});
		list.showHeaderNoDataTip();
		activity.setContentView(list);

		draw(list);
		// Over 300 px of a 1280 px list means the tip takes up space instead of keeping a
		// collapsed height.
		assertTrue("the tip is " + list.mNoDataTipView.getHeight() + " px high",
				list.mNoDataTipView.getHeight() > 300);
	}

	private static void draw(View view) {
		// Idling before applies queued updates ahead of measuring; idling after runs what the draw
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 1280);
		view.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
