/*
 * Waits for the app's start to store the server's channels, then saves two followed channels, sets
 * the notification time setting and empties the statistics SDK's uploaded records. It then sends
 * the subscription refetch broadcast and counts the failure records it uploads, expecting exactly
 * one.
 */
package com.g3.news.engine.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.g3.news.AppDriver;
import com.g3.news.data.ChannelManager;
import com.g3.news.data.NewsRepository;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsChannel;
import com.sytadex.go.gostaticsdk.GoStatisticsSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The subscription refetch asks the server for news of the followed channels and reports the
 * channel that had none.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionRefetchTest {

    @Test
    public void aFollowedChannelWithoutNewsIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start stores the server's channels first, dropping those the server lacks.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !NewsRepository.getInstance().getChannels().isEmpty();
            }
        }));
        // Both channels are saved only after the start's channel list is in, because that start
        // drops channels the server lacks.
        follow(13, "Food");
        follow(99, "Gardening");
        AppPreferences.getInstance().saveString("notification_topcis_time", "8;20;2;5");
        // Cleared so that only the refetch's records are counted.
        GoStatisticsSdk.getUploadedRecords().clear();

        // setPackage makes the broadcast explicit to this app.
        app.sendBroadcast(new Intent("com.g3.news.repeat.request.notification.subscription").setPackage(app.getPackageName()));
        AppDriver.idle(3000);
        int failures = 0;
        for (String record : GoStatisticsSdk.getUploadedRecords()) {
            if (record.contains("t000_notifi_failed")) {
                failures++;
            }
        }
        // Exactly one of the two followed channels came back without news, so exactly one failure
        // record was uploaded.
        assertEquals(1, failures);
    }

    /**
     * Saves a followed channel of type 3 with the given id and name through ChannelManager.
     */
    private static void follow(int id, String name) {
        NewsChannel channel = new NewsChannel(id, name, 0);
        channel.setSubscribed(true);
        channel.setChannelType(3);
        ChannelManager.getInstance().saveChannel(channel);
    }
}
