/*
 * Drives DataService only through broadcasts and judges it by the next activity the shadow
 * application recorded as started. The stored install time is rewritten between the two phases, so
 * the one service instance sees first a nine-minute-old install and then an eleven-minute-old one.
 * Within the second phase the order matters: screen-on comes first, and only the unlock that
 * follows it may start the screen.
 */
package com.g3.news.engine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.g3.news.AppDriver;
import com.g3.news.activity.NetCheckActivity;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * On the first start, once ten minutes have passed since the install, a screen-on with the
 * net check allowed (ad6) makes the next unlock open the net check screen, once.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckOnUnlockTest {

    @Test
    public void theUnlockAfterAScreenOnOpensTheNetCheckOnceTenMinutesAfterTheInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = Shadows.shadowOf(app);
        AppDriver.awaitAppStart();
        // Stored before DataService is created, so the flag is already set when the service starts
        // handling broadcasts.
        AppPreferences.getInstance().saveBoolean("ad_is_on_6", true);
        installedMinutesAgo(app, 9);
        Robolectric.buildService(DataService.class).create();
        // Drops whatever app start or service creation queued, so the null checks below see only
        // what these broadcasts start.
        shadow.clearNextStartedActivities();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppDriver.idle(300);
        // At nine minutes the same screen-on and unlock start nothing, which puts the ten-minute
        // cut-off between the two phases.
        assertNull(shadow.getNextStartedActivity());

        installedMinutesAgo(app, 11);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppDriver.idle(100);
        // A screen-on by itself starts nothing; the screen is expected only on the unlock that
        // follows it.
        assertNull(shadow.getNextStartedActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppDriver.idle(100);
        assertEquals(NetCheckActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A second unlock with no new screen-on before it starts nothing, so the screen opens once
        // per screen-on.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppDriver.idle(100);
        assertNull(shadow.getNextStartedActivity());
    }

    private static void installedMinutesAgo(Context context, int minutes) {
        // Backdates the stored install time by the given minutes; with 11 that is now minus 660000
        // ms. The 1000L keeps the product a long, and commit() writes synchronously, so the next
        // broadcast already sees the new value.
        context.getSharedPreferences("sp_go_user", Context.MODE_PRIVATE).edit()
                .putLong("key_user_install_time", System.currentTimeMillis() - minutes * 60 * 1000L).commit();
    }
}
