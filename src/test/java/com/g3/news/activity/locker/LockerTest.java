/*
 * Covers the locker screen opened by a screen-off. It lists the news loaded from the server, and
 * tapping an article opens the detail screen flagged for showing over the lock. Its slide strip
 * finishes the locker only when the slide passes half the strip's width. screenOffToLocker is
 * shared with the batch and rules tests: it checks the intent the app started on screen-off and
 * then builds the activity from that same intent, so the extras the app set reach the screen.
 */
package com.g3.news.activity.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.engine.service.DataService;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The lock-screen news: the screen going off opens the locker, which lists the server's news and
 * unlocks by a slide.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerTest {

    @Test
    public void screenOffOpensTheLockerWithTheServersNewsWhoseArticlesOpenOverTheLock() throws Exception {
        // in the locker's show hours, where a resume keeps the list from the top
        AppDriver.setLocalTime(1200);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_locker), true).commit();
        AppDriver.startService(DataService.class);

        final View root = screenOffToLocker().get().getWindow().getDecorView();
        // The list fills asynchronously, so the test polls for a known headline instead of waiting
        // a fixed time.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(root, "City marathon breaks its own record for runners").isEmpty();
            }
        }));

        AppDriver.clickText(root, "Ten photos from the night train across the mountains");
        Intent article = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The tapped item is passed whole as the NEWS parcelable, and its id shows which item was
        // opened.
        assertEquals("1004", ((NewsBean) article.getParcelableExtra("NEWS")).getNewsId());
        // The locker extra is passed on to the detail screen as well.
        assertTrue(article.getBooleanExtra("intent_extra_key_is_show_in_locker", false));
    }

    @Test
    public void aSlidePastHalfTheStripUnlocksALesserOneLeavesTheLockerOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_locker), true).commit();
        AppDriver.startService(DataService.class);
        GoNewsLockerActivity locker = screenOffToLocker().get();
        // The fixed idle lets layout give the strip a width; with a width of 0, slide would end at
        // x 10 and drag nothing.
        AppDriver.idle(300);
        View strip = locker.findViewById(R.id.slide_unlock);
        View word = locker.findViewById(R.id.ll_slide_unlock);

        // A slide of 0.4 of the width is under half, so the word springs back to 0 and the locker
        // stays open.
        slide(strip, 0.4f);
        assertEquals(0, word.getTranslationX(), 0);
        assertFalse(locker.isFinishing());

        // A slide of 0.6 passes half, so the release finishes the locker.
        slide(strip, 0.6f);
        assertTrue(locker.isFinishing());
    }

    /** Drags a finger right across the strip by the fraction of its width; checks the word follows it. */
    private static void slide(View strip, float fraction) {
        long time = SystemClock.uptimeMillis();
        // The finger starts at x 10. On a 400 px strip, a fraction of 0.5 ends at 210, which is a
        // 200 px drag.
        float end = 10 + fraction * strip.getWidth();
        strip.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 20, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, end, 20, 0));
        // During the drag the word follows the finger's x change within 1 px. This is checked
        // before the up event, because after it a short slide resets the word.
        assertEquals(end - 10, strip.findViewById(R.id.ll_slide_unlock).getTranslationX(), 1);
        strip.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, end, 20, 0));
    }

    /**
     * Turns the screen off and shows the locker the app opens as the device does: it is paused while
     * the screen is dark and resumed when it lights.
     */
    static ActivityController<GoNewsLockerActivity> screenOffToLocker() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast alone makes the app start the locker; the shadow only records that start
        // and does not create the activity.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(100);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(GoNewsLockerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("intent_extra_key_is_show_in_locker", false));
        // setup runs create, start, postCreate, resume and visible. The added pause and resume
        // mirror the screen going dark and then lighting up.
        return Robolectric.buildActivity(GoNewsLockerActivity.class, intent).setup().pause().resume();
    }
}
