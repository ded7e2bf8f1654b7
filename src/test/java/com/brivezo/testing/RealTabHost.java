/*
 * Registered in place of Robolectric's own shadows, these two empty classes let TabHost and
 * TabSpec run their framework code, which is what makes tab switching such as the home-link test's
 * work.
 */
package com.brivezo.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code under Robolectric. The built-in ShadowTabHost
 * keeps the specs to itself and adds each indicator to the TabHost, not to its TabWidget, so a
 * tab bar stays empty and tapping it does nothing. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * Declares no shadow methods, so every TabSpec call runs the framework's own implementation.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
