package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.engine.service.DataService;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * When a change of network opens the check (lit screen, switch, daily count), and that unlocking
 * doesn't open it in the first ten minutes after the install.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckRulesTest {

    @Test
    public void aNetworkChangeOpensTheCheckOnlyOnALitScreenWithItsSwitchOnAndUnderItsCount() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().setAdOn(6, true);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }));

        // the first change the app hears of is the state it registered in
        assertNull(networkChange());
        assertEquals(NetCheckActivity.class.getName(), networkChange().getComponent().getClassName());

        Shadows.shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        assertNull(networkChange());
        Shadows.shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(true);

        AppPreferences.getInstance().setAdRate(6, 1);
        AppPreferences.getInstance().setAd6ShowTimes();
        assertNull(networkChange());
        AppPreferences.getInstance().setAdRate(6, 2);
        assertEquals(NetCheckActivity.class.getName(), networkChange().getComponent().getClassName());

        // the user turned the check off; the config's switch no longer counts
        AppPreferences.getInstance().saveBoolean("netcheck_setting_byuser", true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_netcheck), false).commit();
        assertNull(networkChange());

        // just installed: unlocking goes on without the check
        AppPreferences.getInstance().saveBoolean("netcheck_setting_byuser", false);
        AppDriver.startService(DataService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppDriver.idle(500);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** Sends a change of network; the activity the app starts, or null. */
    private static Intent networkChange() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle(100);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }
}
