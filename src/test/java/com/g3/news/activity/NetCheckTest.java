/*
 * Sets the install time eleven minutes back, turns ad slot 6 on and starts DataService. It then
 * sends screen-on and user-present broadcasts as an unlock would. The NetCheckActivity that starts
 * must first show its checking text and then the Speed Test ad with the connected text. One ad
 * showing must be counted, and a tap must open the ad's link and finish the screen.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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
 * The network check screen: on the first start, ten minutes after the install, unlocking the device
 * opens it; it checks, then shows the network ad.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckTest {

    @Test
    public void unlockingOpensTheCheckWhichShowsTheNetworkAdThatOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Eleven minutes puts the install past the ten-minute wait the check needs before it may
        // open.
        AppDriver.installedMinutesAgo(11);
        AppPreferences.getInstance().setAdOn(6, true);
        // The broadcasts below are handled only once the service is running.
        AppDriver.startService(DataService.class);

        // Screen on and then user present are sent in the order a device unlock sends them.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppDriver.idle(200);
        final NetCheckActivity check = AppDriver.next(NetCheckActivity.class);
        final View panel = check.findViewById(R.id.netcheck_rooter);
        assertEquals(1, AppDriver.texts(panel, "Checking your network connection…").size());
        assertEquals(3, ((ViewGroup) check.findViewById(R.id.container)).getChildCount());

        // The check runs for a while before the ad appears, so the test polls until its Speed Test
        // text is shown.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(panel, "Speed Test").isEmpty();
            }
        }));
        assertEquals(1, AppDriver.texts(panel, "Network connected! Let's enjoy the internet!").size());
        // Showing the ad counts once toward slot 6's daily times, the count the rules test
        // compares with the rate.
        assertEquals(1, AppPreferences.getInstance().getAd6ShowTimes());

        AppDriver.clickText(panel, "Speed Test");
        // The tap must open the ad's own link as the data of the started intent.
        assertEquals("http://app.example/speed-test", Shadows.shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(check.isFinishing());
    }
}
