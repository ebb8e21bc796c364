/*
 * Opens the feed, sets the recommendation to the whole day, turns the screen off and starts the
 * fetch service. It then waits until two news are stored under the DailyRecommendation channel.
 * The screen-on that follows opens the window, which shows the ad titled Daily Puzzles, takes the
 * prepared ad and counts one show. Tapping a headline in the window opens the detail screen and
 * finishes the window. allDayRecommendation is shared with RecommendRulesTest.
 */
package com.g3.news.activity.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.g3.news.AppDriver;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.data.NewsRepository;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.service.DataService;
import com.g3.news.engine.service.FetchNewsService;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * The unlock recommendation window: news fetched while the screen is off (after the feed was read),
 * with an ad, shown when it lights again.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    @Test
    public void inItsHoursTheLitScreenShowsTheNewsFetchedWhileItWasOffWithAnAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first feed headline is awaited before the recommendation hours and the data service
        // are set up.
        assertTrue(AppDriver.showsTitle(AppDriver.startToMain(), "City marathon breaks its own record for runners"));
        allDayRecommendation();
        AppDriver.startService(DataService.class);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.startService(FetchNewsService.class);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test polls the repository for exactly 2 news under this channel before the
                // screen lights.
                return NewsRepository.getInstance().getNewsByChannel("DailyRecommendation").size() == 2;
            }
        }));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppDriver.idle(500);

        final RecommendActivity window = AppDriver.next(RecommendActivity.class);
        // the window's views are laid out as frames come
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.texts(window.getWindow().getDecorView(), "Daily Puzzles").size() == 1;
            }
        }));
        // The window takes the prepared ad, so none is left for type 0, and the show count kept
        // under 4 rises to 1.
        assertNull(AdManager.getInstance().getAdForType(0));
        assertEquals(1, AppPreferences.getInstance().getAdShowTimes(4));

        AppDriver.clickText(window.getWindow().getDecorView(), "Ten photos from the night train across the mountains");
        Intent article = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The detail intent carries FROM as 4, the same number that keys the recommendation's
        // hours and show count.
        assertEquals(4, article.getIntExtra("FROM", 0));
        // The same tap also finishes the window.
        assertTrue(window.isFinishing());
    }

    /** The recommendation's hours, from the config: the whole day. */
    static void allDayRecommendation() {
        // The start is set with 0 as its last argument and the end with 24, which covers the whole
        // day; RecommendRulesTest later moves the end to 0 to leave the hours.
        AppPreferences.getInstance().setAdStartTime(4, 0, 0);
        AppPreferences.getInstance().setAdEndTime(4, 0, 24);
    }
}
