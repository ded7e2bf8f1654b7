package com.brivezo.ui.homepager.cinema;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.purchase.Buying;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The cinema tab of 北京 (one cinema in 朝阳区, one in 海淀区) and its district filter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TabCinemaTest {

	@Before
	public void begin() {
		Buying.begin();
	}

	@After
	public void leave() {
		Buying.leave();
	}

	@Test
	public void theDistrictFilterShowsThatDistrictsCinemasOnly() {
		ActivityHome home = Buying.homeInBeijing();
		View root = home.getWindow().getDecorView();
		assertTrue(findText(root, "胡同影院") != null);
		tapItem(home, "筛选");
		Dialog filter = Buying.dialogShowing("海淀区（1家）");
		Buying.tapIn(filter, "海淀区（1家）");
		assertTrue(settle(() -> findText(root, "星光影城（朝阳店）") == null));
		assertTrue(findText(root, "胡同影院") != null);
		snap(home, "28-cinema-tab-filtered");
	}
}
