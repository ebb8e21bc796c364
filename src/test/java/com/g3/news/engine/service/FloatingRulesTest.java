package com.g3.news.engine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.desktop.DesktopNewsActivity;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * When the bubble shows, and what a pull on it does.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingRulesTest {

    @Test
    public void theBubbleShowsOnlyOnTheHomeScreenNotRightAfterHomeWasPressedAndAPullOpensTheNews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(FloatingService.class).create();
        final View bubble = FloatingNewsTest.bubble();
        // without a launcher or usage data nothing is known to be the home screen
        AppDriver.idle(1500);
        assertEquals(View.GONE, bubble.getVisibility());
        FloatingNewsTest.installLauncher();
        FloatingNewsTest.bringToFront("com.example.other");
        AppDriver.idle(1500);
        assertEquals(View.GONE, bubble.getVisibility());

        // home was just pressed on the desktop news: the bubble waits five seconds
        AppPreferences.getInstance().saveLong("DESKTOP_NEWS_HOME_PRESSED_TIME", System.currentTimeMillis());
        FloatingNewsTest.bringToFront(FloatingNewsTest.LAUNCHER);
        AppDriver.idle(2000);
        assertEquals(View.GONE, bubble.getVisibility());
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bubble.getVisibility() == View.VISIBLE;
            }
        }));

        // a pull of under 100 px opens nothing, a longer one opens the news
        pull(bubble.findViewById(R.id.iv_icon), 80);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        pull(bubble.findViewById(R.id.iv_icon), 150);
        assertEquals(DesktopNewsActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Drags a finger down from the view by the given distance and lets go. */
    private static void pull(View view, int distance) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 10, 10 + distance / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
    }
}
