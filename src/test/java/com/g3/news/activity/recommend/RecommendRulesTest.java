/*
 * Runs four screen cycles in one test, with the recommendation hours set to the whole day. With
 * the locker on, the screen-off starts the locker and the next screen-on starts nothing. With the
 * locker off but the ad cleared, screen-on still starts nothing. With the locker off and the ad in
 * place, the window opens. Once the hours end at 0, a screen-off starts no service. Each step
 * reads the next started activity or service from the application shadow, so anything left over
 * from one step would fail the next step's check.
 */
package com.g3.news.activity.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.locker.GoNewsLockerActivity;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.service.DataService;
import com.g3.news.engine.service.FetchNewsService;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * When the lit screen shows the recommendation window: not right after the locker, not without its
 * ad, and outside its hours nothing is fetched for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendRulesTest {

    @Test
    public void theWindowSkipsTheScreenOnAfterTheLockerNeedsItsAdAndItsHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecommendTest.allDayRecommendation();
        AppDriver.startService(DataService.class);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_locker), true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.startService(FetchNewsService.class);
        AppDriver.idle(1000);
        // Reading the locker's start here takes it out of the queue, so the screen-on check below
        // sees only what the screen-on starts.
        assertEquals(GoNewsLockerActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppDriver.idle(500);
        // Right after the locker, the screen-on starts no recommendation window.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // Switching the locker off takes it out as a reason to skip, so the next cycle tests the
        // ad rule on its own.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_locker), false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(100);
        // the ad didn't load this time
        AdManager.getInstance().clearAdForType(0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppDriver.idle(500);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(100);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppDriver.idle(500);
        // With the locker off and the ad left in place, this cycle's screen-on is expected to
        // start RecommendActivity.
        AppDriver.next(RecommendActivity.class);

        // out of hours
        AppPreferences.getInstance().setAdEndTime(4, 0, 0);
        // The loop drains every service started so far, so the null check below sees only what the
        // last screen-off starts.
        while (Shadows.shadowOf(app).getNextStartedService() != null) {
            // the fetches started so far
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(100);
        // The end hour is now 0, so the screen-off falls outside the hours and starts no fetch
        // service.
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }
}
