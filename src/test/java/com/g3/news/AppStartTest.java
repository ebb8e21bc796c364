/*
 * Checks what the application's start sets up. The test first idles until eight channels are
 * fetched, a service has started and a connectivity receiver is registered. It then checks the
 * first-start flag, the started service's class and an uploaded "104||" record. After that it
 * sends connectivity broadcasts and, after each one, counts the statistics uploads and takes the
 * next started activity to see how the receiver answers. The records helper filters the SDK's
 * uploaded list by prefix.
 */
package com.g3.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.g3.news.activity.NetCheckActivity;
import com.g3.news.data.NewsRepository;
import com.g3.news.engine.service.DataService;
import com.g3.news.entity.AppPreferences;
import com.sytadex.go.gostaticsdk.GoStatisticsSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What NewsApplication.onCreate sets up, and its connectivity receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theStartFetchesChannelsRecordsTheUseStartsTheDataServiceAndWatchesTheNetwork() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ShadowApplication shadow = Shadows.shadowOf(app);
        // All three conditions are polled together because the start works while the main looper
        // idles; idleUntil gives up after about 10 s, and the assertion then fails.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NewsRepository.getInstance().getChannels().size() == 8
                        && shadow.peekNextStartedService() != null
                        && !shadow.getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty();
            }
        }));
        assertFalse(AppPreferences.getInstance().getBoolean("first_start_key", true));
        // Unlike the peek above, getNextStartedService takes the intent off the queue.
        assertEquals(DataService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertFalse(records("104||").isEmpty());

        // The first change after registering is the sticky current state and is skipped; a real
        // change to connected uploads protocol 19 and, while ad6 allows it, opens the net check.
        AppPreferences.getInstance().saveBoolean("ad_is_on_6", true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle(100);
        assertTrue(records("19||").isEmpty());
        assertNull(shadow.getNextStartedActivity());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle(100);
        assertEquals(1, records("19||").size());
        // Taking the intent here leaves the queue empty, so the later null check sees only what
        // the loss broadcast started.
        assertEquals(NetCheckActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Losing the network uploads nothing; a net check the user switched off stays closed.
        AppPreferences.getInstance().saveBoolean("netcheck_setting_byuser", true);
        // EXTRA_NO_CONNECTIVITY set to true is what makes this broadcast a loss rather than a
        // connection.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        AppDriver.idle(100);
        assertEquals(1, records("19||").size());
        assertNull(shadow.getNextStartedActivity());
    }

    private static List<String> records(String prefix) {
        List<String> found = new ArrayList<>();
        // The list is read under its own lock. For example, records("19||") keeps just the uploads
        // that begin with "19||".
        synchronized (GoStatisticsSdk.getUploadedRecords()) {
            for (String record : GoStatisticsSdk.getUploadedRecords()) {
                if (record.startsWith(prefix)) {
                    found.add(record);
                }
            }
        }
        return found;
    }
}
