/*
 * Swaps the fragment in a container through one committed transaction.
 */
package com.g3.news.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {
    /**
     * The first argument is the FragmentManager; commit throws after the host's state has been
     * saved.
     */
    public static void replaceFragment(FragmentManager activity, Fragment fragment, int layoutId) {
        FragmentTransaction transaction = activity.beginTransaction();
        transaction.replace(layoutId, fragment);
        transaction.commit();
    }
}
