/*
 * Sends screen-off broadcasts to a running DataService while changing one AppPreferences condition
 * at a time, and after each broadcast checks whether AdManager holds an unlock full-screen ad. In
 * the last case the ad loads and is shown at screen-on, which updates slot 3's show count and its
 * last show time. The test then opens DesktopNewsActivity twice with different slot 5 rates to
 * check the start ad's daily limit.
 */
package com.g3.news.engine.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.g3.news.AppDriver;
import com.g3.news.activity.FullScreenAdActivity;
import com.g3.news.activity.StartAdActivity;
import com.g3.news.activity.desktop.DesktopNewsActivity;
import com.g3.news.engine.service.DataService;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The unlock ad loads at screen off only 90 minutes after the install, in its hours and 12 hours
 * after its last show, and shows at the next screen-on; the start ad, which the desktop news also
 * opens, stops at its daily count.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdRulesTest {

    @Test
    public void theUnlockAdKeepsItsTimesAndTheStartAdItsDailyCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Slot 3 is switched on with its hours set wide, so each later step fails only on the
        // condition it changes.
        AppPreferences.getInstance().setAdOn(3, true);
        AppPreferences.getInstance().setAdStartTime(3, 0, 0);
        AppPreferences.getInstance().setAdEndTime(3, 0, 24);
        AppDriver.startService(DataService.class);

        // Sixty minutes since the install is under the 90 that the rule needs, so nothing loads.
        AppDriver.installedMinutesAgo(60);
        assertFalse(screenOffLoadsTheUnlockAd());

        AppDriver.installedMinutesAgo(100);
        // Now past 90 minutes, but with the end times set to 0 the current time falls outside the
        // slot's hours.
        AppPreferences.getInstance().setAdEndTime(3, 0, 0);
        AppPreferences.getInstance().setAdEndTime(3, 1, 0);
        assertFalse(screenOffLoadsTheUnlockAd());

        AppPreferences.getInstance().setAdEndTime(3, 0, 24);
        // Six hours since the last show is under the 12-hour gap; 13 hours, below, passes with
        // every other condition met.
        AppPreferences.getInstance().setUnlockFullAdShowTime(System.currentTimeMillis() - 6 * 3600 * 1000L);
        assertFalse(screenOffLoadsTheUnlockAd());

        AppPreferences.getInstance().setUnlockFullAdShowTime(System.currentTimeMillis() - 13 * 3600 * 1000L);
        assertTrue(screenOffLoadsTheUnlockAd());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppDriver.idle(500);
        FullScreenAdActivity unlock = AppDriver.next(FullScreenAdActivity.class);
        assertEquals(1, AppDriver.texts(unlock.getWindow().getDecorView(), "Battery Saver").size());
        // The show counts once for slot 3 and stamps the show time, which must lie within the last
        // minute.
        assertEquals(1, AppPreferences.getInstance().getAdShowTimes(3));
        assertTrue(System.currentTimeMillis() - AppPreferences.getInstance().getUnlockFullAdShowTime() < 60000);

        AppPreferences.getInstance().setAdOn(5, true);
        AppPreferences.getInstance().setAdRate(5, 1);
        // After setAdShowTimes(5), a rate of 1 keeps the desktop news from starting the start ad
        // and a rate of 2 lets it through, so the rate acts as the day's limit.
        AppPreferences.getInstance().setAdShowTimes(5);
        Robolectric.buildActivity(DesktopNewsActivity.class).setup();
        AppDriver.idle(500);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        AppPreferences.getInstance().setAdRate(5, 2);
        Robolectric.buildActivity(DesktopNewsActivity.class).setup();
        AppDriver.idle(500);
        StartAdActivity start = AppDriver.next(StartAdActivity.class);
        assertEquals(1, AppDriver.texts(start.getWindow().getDecorView(), "Music Box").size());
    }

    /**
     * Broadcasts screen-off, lets the looper run for 200 ms, then reports whether AdManager now
     * holds the unlock ad.
     */
    private static boolean screenOffLoadsTheUnlockAd() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(200);
        return AdManager.getInstance().hasUnlockFullScreenAd();
    }
}
