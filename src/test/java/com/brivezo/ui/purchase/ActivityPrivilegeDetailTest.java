/*
 * Opens the promotion page with a Privilege that carries only an activity id, and waits for the
 * page to fetch the rest and show its title. Buying.begin and Buying.leave start ApiServer, log
 * out any user and detach this test's screens from app events once it ends.
 */
package com.brivezo.ui.purchase;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.open;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brivezo.model.activity.Privilege;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A promotion page, opened as a ...?activity_id= link opens it: with the activity's id alone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityPrivilegeDetailTest {

	@Before
	public void begin() {
		Buying.begin();
	}

	@After
	public void leave() {
		Buying.leave();
	}

	@Test
	public void anActivityIdIsFetchedAndShownUnderItsTitle() {
		ActivityHome home = StartTheAppTest.startToHome();
		Privilege privilege = new Privilege();
		// Only the id is set, so the title the test waits for can come only from the page's fetch,
		// not from the extra.
		privilege.setActivityId("701");
		Intent intent = new Intent(home, ActivityPrivilegeDetail.class).putExtra("extra_privilege", privilege);
		Activity page = open(intent);
		// Asserted through settle because the title appears only after ApiServer answers the
		// page's request; the snapshot is taken after that, so it shows the loaded page.
		assertTrue(settle(() -> findText(page.getWindow().getDecorView(), "新用户专享") != null));
		snap(page, "22-privilege-detail");
	}
}
