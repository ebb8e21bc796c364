package com.g3.news.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.ScreenShootActivity;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.TempDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The drawer's night mode item: night mode on, kept for the next start, and a picture of the screen
 * to cover the main screen's restart.
 */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    @Test
    public void theDrawerItemTurnsNightModeOnBehindAPictureOfTheScreen() throws Exception {
        MainActivity main = AppDriver.startToMain();
        AppDriver.idle(500);
        Intent started;
        do {
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null);

        // The restart itself (recreate, 300 ms later) is left out: Robolectric's ActivityController
        // fails on it for this screen (NullPointerException in windowFocusChanged).
        AppDriver.drawerItem(main, R.id.side_night_mode);
        assertTrue(AppPreferences.getInstance().isReadFlag());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(AppPreferences.getInstance().getBooleanValue("night_mode"));
        assertEquals(ScreenShootActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TempDataStore.take("bitmap") != null);
    }
}
