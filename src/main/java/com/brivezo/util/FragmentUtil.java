/*
 * Wraps common support-library fragment operations: it builds a fragment by reflection with
 * optional arguments, then adds, replaces or removes it in a container, using one transaction per
 * call, committed while allowing state loss.
 */
package com.brivezo.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentUtil {

	public static void add(FragmentManager fManager,
			int contentId, Fragment fragment) {
		add(fManager, contentId, fragment, null);
	}

	/**
	 * Fragment manager to add the fragment.
	 * @param fManager
	 * @param fragment
	 * @param args	the arguments supplied when the fragment was instantiated.
	 */
	public static void add(FragmentManager fManager,
			int contentId,
			Fragment fragment,
			Bundle args) {
		// A null manager or fragment makes the call a silent no-op; remove and replace use the
		// same guard.
		if (fManager == null || fragment == null) {
			return;
		}
		
		FragmentTransaction transaction = fManager.beginTransaction();
		// Null args leave any arguments the fragment already has.
		if (args != null) {
			fragment.setArguments(args);
		}
		transaction.add(contentId, fragment);
		// The commit is allowed after the host has saved its state, but the change may then be
		// lost when that state is restored.
		transaction.commitAllowingStateLoss();
	}

	public static Fragment create(Class<? extends Fragment> fragmentClass) {
		return create(fragmentClass, null);
	}

	public static Fragment create(Class<? extends Fragment> fragmentClass, Bundle args) {
		try {
			// Needs an accessible no-argument constructor; any failure is printed and null is
			// returned, so callers must check the result.
			Fragment f = fragmentClass.newInstance();
			if (f != null && args != null) {
				f.setArguments(args);
			}
			return f;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void remove(FragmentManager fManager, Fragment fragment) {
		if (fManager == null || fragment == null) {
			return;
		}

		FragmentTransaction transaction = fManager.beginTransaction();
		transaction.remove(fragment);
		transaction.commitAllowingStateLoss();
	}

	public static void replace(FragmentManager fManager,
			int contentId,
			Fragment fragment,
			Bundle args) {
		if (fManager == null || fragment == null) {
			return;
		}

		FragmentTransaction transaction = fManager.beginTransaction();
		// Unlike add, this sets args even when they are null.
		fragment.setArguments(args);
		transaction.replace(contentId, fragment);
		transaction.commitAllowingStateLoss();
	}

}
