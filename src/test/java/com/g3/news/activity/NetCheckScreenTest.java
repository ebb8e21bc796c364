/*
 * Runs NetCheckActivity three times against the same application. With no active network it must
 * show the error and send the user to the system settings. With the network restored and an empty
 * ads file, it must show the connected text and lead to MainActivity. Turning its settings switch
 * off must store the choice in two preference stores. The ads file is chosen through a system
 * property that the After method clears, so it cannot reach other tests.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.entity.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

/**
 * The network check's other ends: no network leads to the system settings, a network without an ad
 * to the hot news, and its settings turn the check off.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckScreenTest {

    @After
    public void tearDown() {
        // Clears the property so a later test reads its ads from the usual source.
        System.clearProperty("commerce.ads.file");
    }

    @Test
    public void noNetworkLeadsToTheSettingsNoAdToTheHotNewsAndItsSwitchTurnsTheCheckOff() throws Exception {
        // frames only as time passes: the checking dots pulse without end
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // An empty JSON object in a temp file gives the check no ad to show, which is the case
        // that leads to the hot news.
        File none = File.createTempFile("no-ads", ".json");
        try (FileWriter writer = new FileWriter(none)) {
            writer.write("{}");
        }
        System.setProperty("commerce.ads.file", none.getPath());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept here so it can be put back after the no-network case.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // Setting the active network to null makes the check see no connection at all.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        NetCheckActivity check = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
        showsAfterTheCheck(check, "Network Error!");
        // Clicking Settings must both start the system settings action and finish the check
        // screen.
        AppDriver.clickText(check.findViewById(R.id.container), "Settings");
        assertEquals(Settings.ACTION_SETTINGS, Shadows.shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(check.isFinishing());

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        check = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
        showsAfterTheCheck(check, "Network connected!\nLet's enjoy the internet!");
        AppDriver.clickText(check.findViewById(R.id.container), "Read Hot News");
        // Read Hot News is expected to open MainActivity as the next started screen.
        AppDriver.next(MainActivity.class);

        check = Robolectric.buildActivity(NetCheckActivity.class).setup().get();
        // The settings view is clicked first, which brings up the switch that turns the check off.
        check.findViewById(R.id.settings).performClick();
        ((SwitchCompat) check.findViewById(R.id.settings_switch)).setChecked(false);
        AppDriver.idle(100);
        // The first store is the app's own flag that the user made this choice. The second is the
        // default shared preference behind key_netcheck, read with a default of true so a missing
        // value fails the check.
        assertTrue(AppPreferences.getInstance().getBoolean("netcheck_setting_byuser", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.key_netcheck), true));
    }

    /**
     * Polls with AppDriver.idleUntil until the given status text appears in the panel, since the
     * check only finishes after time has passed.
     */
    private static void showsAfterTheCheck(NetCheckActivity check, final String status) throws Exception {
        final View panel = check.findViewById(R.id.netcheck_rooter);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(panel, status).isEmpty();
            }
        }));
    }
}
