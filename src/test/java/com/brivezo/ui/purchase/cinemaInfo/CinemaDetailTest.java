/*
 * Reaches a Beijing cinema's information screen from the head of its schedule, then checks its
 * features, its map and its phone. cinemaInfo does the shared part: homeInBeijing, the cinema row,
 * then the address line on the schedule, and it waits until a feature line shows. One test follows
 * the address to ActivityCinemaLocation and reads the Baidu map's marker; the other confirms the
 * phone dialog and reads the dial intent.
 */
package com.brivezo.ui.purchase.cinemaInfo;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.brivezo.android.R;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.purchase.ActivityCinemaLocation;
import com.brivezo.ui.purchase.Buying;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** 星光影城（朝阳店）'s information, reached from the head of its schedule; its map and its phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CinemaDetailTest {

	@Before
	public void begin() {
		Buying.begin();
	}

	@After
	public void leave() {
		Buying.leave();
	}

	/**
	 * Returns the information screen only after a feature line shows, which means the cinema's
	 * details have loaded.
	 */
	private static Activity cinemaInfo() {
		ActivityHome home = Buying.homeInBeijing();
		tapItem(home, "星光影城（朝阳店）");
		Activity plans = follow(home);
		tapItem(plans, "朝阳区建国路88号3层");
		Activity info = follow(plans);
		assertTrue(settle(() -> findText(info.getWindow().getDecorView(), "免费停车3小时") != null));
		return info;
	}

	@Test
	public void infoShowsTheFeaturesAndTheAddressOpensTheMap() {
		Activity info = cinemaInfo();
		View root = info.getWindow().getDecorView();
		assertTrue(findText(root, "IMAX厅") != null);
		assertTrue(findText(root, "8个影厅，含IMAX厅。") != null);
		// the score shows beside its stars
		assertTrue(settle(() -> info.findViewById(R.id.tv_score).getWidth() > 0));
		snap(info, "29-cinema-detail");
		tapItem(info, "朝阳区建国路88号3层");
		Activity map = follow(info);
		assertTrue(map instanceof ActivityCinemaLocation);
		MapView mapView = (MapView) map.findViewById(R.id.map);
		// The marker overlay is added only after the map loads, so the test waits for it before
		// reading it.
		assertTrue(settle(() -> !mapView.getMap().getOverlays().isEmpty()));
		Marker marker = (Marker) mapView.getMap().getOverlays().get(0);
		// the map's own coordinates lie a few hundred metres off the cinema's
		assertEquals(39.9081, marker.getPosition().latitude, 0.01);
		assertEquals(116.4603, marker.getPosition().longitude, 0.01);
		assertEquals("星光影城（朝阳店）", marker.getTitle());
		snap(map, "30-cinema-location");
	}

	@Test
	public void thePhoneNumberDialsTheCinema() {
		Activity info = cinemaInfo();
		tapItem(info, "010-80000001");
		// Tapping the number first asks for confirmation; 确定 is what starts the dial.
		Buying.tapIn(Buying.dialogShowing("是否拨打影院电话？"), "确定");
		Intent dial = nextStarted(info);
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-80000001", dial.getDataString());
	}
}
