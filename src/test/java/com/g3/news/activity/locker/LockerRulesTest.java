/*
 * Checks two rules in one run. While the locker preference is unset, a screen-off starts no
 * activity. While a locker is open, the app's own launches get the locker extra set to true, and
 * once the locker is destroyed they carry no such extra. The data service is started before any
 * screen-off is sent, as in the other locker tests.
 */
package com.g3.news.activity.locker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.BrowserActivity;
import com.g3.news.engine.service.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The locker only with its switch on, and the app's own launches pass through it while it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerRulesTest {

    @Test
    public void theLockerFollowsItsSwitchAndTakesTheAppsLaunchesWhileItShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.startService(DataService.class);

        // switch off
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(100);
        // The preference has not been written yet, so the screen-off starts nothing and the next
        // started activity is null.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_locker), true).commit();
        ActivityController<GoNewsLockerActivity> locker = LockerTest.screenOffToLocker();

        app.startActivity(new Intent(app, BrowserActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // BrowserActivity is launched while the locker is shown, so its intent is expected to come
        // out with intent_extra_key_is_show_in_locker set to true.
        assertTrue(Shadows.shadowOf(app).getNextStartedActivity().getBooleanExtra("intent_extra_key_is_show_in_locker", false));
        locker.pause().stop().destroy();
        app.startActivity(new Intent(app, BrowserActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // After the destroy, the same launch has no such extra at all, which is a stronger check
        // than reading it as false.
        assertFalse(Shadows.shadowOf(app).getNextStartedActivity().hasExtra("intent_extra_key_is_show_in_locker"));
    }
}
