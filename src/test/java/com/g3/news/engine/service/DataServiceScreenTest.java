/*
 * Turns on the locker and the floating news in the default preferences, marks the keyguard as
 * secure and creates DataService. It then sends screen-off twice, before and after the user's own
 * locker setting is saved, and user-present once. Each result is read from the started activities
 * and from the started and stopped services that the application's shadow records.
 */
package com.g3.news.engine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.locker.GoNewsLockerActivity;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * What DataService does as the screen goes off and the device is unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceScreenTest {

    @Test
    public void screenOffShowsTheLockerByItsRulesAndUnlockBringsBackTheFloatingNews() throws Exception {
        AppDriver.awaitAppStart();
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = Shadows.shadowOf(app);
        AppPreferences.getInstance().putDefaultBoolean(app.getString(R.string.key_locker), true);
        AppPreferences.getInstance().putDefaultBoolean(app.getString(R.string.key_news_suspension), true);
        Shadows.shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        Robolectric.buildService(DataService.class).create();
        // Drops what the service's creation started, so the next read sees only what screen-off
        // starts.
        shadow.clearNextStartedActivities();

        // Switched on by the config alone, the locker keeps out of the way of a secure lock screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(100);
        // No locker activity is started, and the floating service is stopped at screen-off.
        assertNull(shadow.getNextStartedActivity());
        assertEquals(FloatingService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());

        // Switched on by the user, it shows over any lock.
        AppPreferences.getInstance().saveBoolean("RECONFIG_BY_USER_LOCKER", true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(100);
        Intent locker = shadow.getNextStartedActivity();
        assertEquals(GoNewsLockerActivity.class.getName(), locker.getComponent().getClassName());
        // This extra tells the locker activity that it shows over the lock screen.
        assertTrue(locker.getBooleanExtra("intent_extra_key_is_show_in_locker", false));

        // Cleared so the next started service read comes from the unlock.
        shadow.clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppDriver.idle(100);
        assertEquals(FloatingService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }
}
