/*
 * Runs the app from its A/B request through the splash to MainActivity and checks the start ad
 * shown over the feed and its show count. The test then waits for the exit ad to load, presses
 * Back on the feed, and follows that ad's click to its link. Both ads and their counters live in
 * the AdManager and AppPreferences singletons.
 */
package com.g3.news.engine.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.FullScreenAdActivity;
import com.g3.news.activity.StartAdActivity;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * The start ad, loaded by the splash and shown over the main feed, and the exit ad shown when the
 * user leaves the feed with Back, both switched on by the A/B config the app asks for at start.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdsTest {

    @Test
    public void theFeedOpensOverTheStartAdAndBackShowsTheExitAdWhichOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The A/B config is requested before the start because it switches both ad slots on.
        AppDriver.abTestAtStart();
        MainActivity main = AppDriver.startToMain();

        StartAdActivity start = AppDriver.next(StartAdActivity.class);
        View startAd = start.findViewById(R.id.ad_rooter);
        assertEquals(1, AppDriver.texts(startAd, "Music Box").size());
        assertEquals(1, AppDriver.texts(startAd, "Stream radio stations worldwide.").size());
        // Showing the start ad uses it up, so AdManager holds no start ad afterward and slot 5 has
        // counted one show.
        assertFalse(AdManager.getInstance().hasStartAd());
        assertEquals(1, AppPreferences.getInstance().getAdShowTimes(5));
        start.onBackPressed();
        assertTrue(start.isFinishing());

        // The exit ad loads in the background, so the test waits until it is there before pressing
        // Back.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdManager.getInstance().hasExitFullScreenAd();
            }
        }));
        main.onBackPressed();
        assertTrue(main.isFinishing());
        FullScreenAdActivity exit = AppDriver.next(FullScreenAdActivity.class);
        assertEquals(1, AppDriver.texts(exit.getWindow().getDecorView(), "Photo Editor").size());
        assertEquals(1, AppPreferences.getInstance().getAdShowTimes(2));
        // A click opens the ad's link in a new activity, finishes the ad screen and leaves
        // AdManager with no exit ad.
        exit.findViewById(R.id.ad_click_view).performClick();
        assertEquals("http://app.example/photo-editor", Shadows.shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(exit.isFinishing());
        assertFalse(AdManager.getInstance().hasExitFullScreenAd());
    }
}
