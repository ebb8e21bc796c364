package com.g3.news.activity.locker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.BrowserActivity;
import com.g3.news.engine.service.DataService;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * When the screen going off opens the locker, and how the app's own launches pass through it.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerRulesTest {

    @Test
    public void theLockerFollowsItsSwitchAndTheSystemLockAndTakesTheAppsLaunchesWhileItShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.startService(DataService.class);

        // switch off
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(100);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // switch on from the config, but the device has its own secure lock, which the locker avoids
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_locker), true).commit();
        Shadows.shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(100);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // the user turned the locker on himself: it shows over the secure lock too
        AppPreferences.getInstance().saveBoolean("RECONFIG_BY_USER_LOCKER", true);
        ActivityController<GoNewsLockerActivity> locker = LockerTest.screenOffToLocker();

        app.startActivity(new Intent(app, BrowserActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(Shadows.shadowOf(app).getNextStartedActivity().getBooleanExtra("intent_extra_key_is_show_in_locker", false));
        locker.pause().stop().destroy();
        app.startActivity(new Intent(app, BrowserActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertFalse(Shadows.shadowOf(app).getNextStartedActivity().hasExtra("intent_extra_key_is_show_in_locker"));
    }
}
