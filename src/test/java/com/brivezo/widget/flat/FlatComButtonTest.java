/*
 * Inflates the plan tip row under the app theme and checks that its btn_plan FlatComButton keeps
 * centred gravity and focusability, as a button style gives.
 */
package com.brivezo.widget.flat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.util.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The schedule's tip row: its next-date button, a FlatComButton inflated from XML, is styled as a button. */
@RunWith(RobolectricTestRunner.class)
public class FlatComButtonTest {

	@Test
	public void theTipRowsDateButtonKeepsTheButtonStyle() {
		// Inflation resolves theme attributes from the application's theme, so AppTheme is applied
		// before the layout is inflated.
		RuntimeEnvironment.getApplication().setTheme(R.style.AppTheme);
		View row = ViewUtil.inflate(RuntimeEnvironment.getApplication(), R.layout.adapter_plan_tip);
		FlatComButton button = (FlatComButton) row.findViewById(R.id.btn_plan);
		assertEquals(Gravity.CENTER, button.getGravity());
		assertTrue(button.isFocusable());
	}
}
