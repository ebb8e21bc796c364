package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * The about screen, from the drawer, after the main screen has asked the server for its version.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsTheVersionAndOffersTheServersNewerOneInTheStore() throws Exception {
        MainActivity main = AppDriver.startToMain();
        // The main screen asks the server for its version as it starts.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppPreferences.getInstance().getInt("version_code_online", 0) == 47;
            }
        }));
        AppDriver.drawerItem(main, R.id.side_about);
        AboutActivity about = AppDriver.next(AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.edition)).getText().toString());
        // The server has version 47, the app 46.
        TextView update = (TextView) about.findViewById(R.id.checkUpdate);
        assertEquals("Update New Version", update.getText().toString());
        update.performClick();
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.g3.news", store.getDataString());
    }
}
