/*
 * Checks when a connectivity broadcast makes the app start NetCheckActivity. After switching ad
 * slot 6 on, the test waits until a receiver for CONNECTIVITY_ACTION is registered. It then sends
 * changes: one opens the check, and one with the screen off opens nothing. After setAd6ShowTimes,
 * a rate of 1 blocks the check and a rate of 2 lets it through.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import com.g3.news.AppDriver;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * A change of network opens the check only on a lit screen and under its daily count.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckRulesTest {

    @Test
    public void aNetworkChangeOpensTheCheckOnlyOnALitScreenAndUnderItsDailyCount() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().setAdOn(6, true);
        // The receiver is registered asynchronously, so broadcasts sent before it exists would be
        // lost.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }));

        // the first change the app hears of is the state it registered in
        networkChange();
        // networkChange consumes the started intent, so each call sees only what its own broadcast
        // started.
        assertEquals(NetCheckActivity.class.getName(), networkChange().getComponent().getClassName());

        // With the screen reported off, the same broadcast must start nothing.
        Shadows.shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        assertNull(networkChange());
        Shadows.shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(true);

        // setAd6ShowTimes adds to the daily count. With a rate of 1 the check stays shut, and
        // raising the rate to 2 lets it open again.
        AppPreferences.getInstance().setAdRate(6, 1);
        AppPreferences.getInstance().setAd6ShowTimes();
        assertNull(networkChange());
        AppPreferences.getInstance().setAdRate(6, 2);
        assertEquals(NetCheckActivity.class.getName(), networkChange().getComponent().getClassName());
    }

    /** Sends a change of network; the activity the app starts, or null. */
    private static Intent networkChange() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives the receiver and any activity start 100 ms to run before the recorded start is
        // read.
        AppDriver.idle(100);
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }
}
