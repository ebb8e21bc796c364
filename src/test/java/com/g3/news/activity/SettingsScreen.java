package com.g3.news.activity;

import android.support.v7.preference.PreferenceFragmentCompat;

import com.g3.news.AppDriver;
import com.g3.news.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Opens the settings screen and taps its rows, for the settings tests.
 */
class SettingsScreen {

    static SettingsActivity open() {
        ShadowChoreographer.setPaused(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppDriver.idle(200);
        return settings;
    }

    /** Scrolls the settings list to the preference and taps its row. */
    static void click(SettingsActivity settings, int key, String title) {
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragment))
                .scrollToPreference(settings.getString(key));
        AppDriver.idle(200);
        AppDriver.clickText(settings.findViewById(R.id.fragment), title);
        AppDriver.idle(200);
    }
}
