/*
 * Wraps single-step fragment transactions and reflective fragment creation in static helpers. Each
 * transaction method does nothing when the manager or fragment is null and commits with
 * commitAllowingStateLoss, so it does not throw after state is saved, but the change can be lost
 * if that saved state is later restored.
 */
package com.brivezo.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentUtils {

    public static void remove(FragmentManager manager, Fragment fragment) {
        if (manager != null && fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public static void add(FragmentManager manager, int containerViewId, Fragment fragment) {
        add(manager, containerViewId, fragment, null);
    }

    public static void add(FragmentManager manager, int containerViewId, Fragment fragment,
            Bundle args) {
        if (manager != null && fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            // Arguments are set only when given, so existing ones survive a null bundle.
            if (args != null) fragment.setArguments(args);
            transaction.add(containerViewId, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public static void replace(FragmentManager manager, int containerViewId, Fragment fragment,
            Bundle args) {
        if (manager != null && fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            // Set unconditionally, so passing null clears earlier arguments.
            fragment.setArguments(args);
            transaction.replace(containerViewId, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public static Fragment create(Class<? extends Fragment> clazz) {
        return create(clazz, null);
    }

    public static Fragment create(Class<? extends Fragment> clazz, Bundle args) {
        Fragment fragment = null;
        try {
            // Needs an accessible no-argument constructor; any failure is printed and null
            // returned, so callers must check the result.
            fragment = clazz.newInstance();
            if (fragment != null && args != null) fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }
}
