/*
 * Drives the locker through four screen-offs, with the locker preference on and the data service
 * running. Each pass opens the locker through LockerTest.screenOffToLocker, waits through
 * shownList for the list to fill, scrolls it and then destroys the locker, so the next screen-off
 * builds a fresh activity. The read position therefore carries over between passes only through
 * the app's own stored state. The last pass moves the stored last-fetch time back so that a new
 * batch is fetched.
 */
package com.g3.news.activity.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.engine.service.DataService;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The locker shows one batch of news per interval: a later locker goes on after the last news read,
 * shows none once the batch is read to its end, and fetches a new batch when the interval is over.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerBatchTest {

    @Test
    public void aLaterLockerGoesOnWithTheBatchUntilItIsReadAndTheIntervalIsOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The preference is written with commit before the service starts, so the screen-off below
        // already finds the locker switched on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_locker), true).commit();
        AppDriver.startService(DataService.class);

        ActivityController<GoNewsLockerActivity> locker = LockerTest.screenOffToLocker();
        RecyclerView list = shownList(locker);
        // A full batch holds 10 items, and the later scrolls to positions 4 and 9 rely on that
        // count.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(4);
        AppDriver.idle(200);
        // The last visible position after scrolling to 4 is the read mark: if it is 6, the next
        // locker must show position 7 first.
        int lastRead = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
        // Pausing, stopping and destroying the locker ends this pass, so the next screen-off
        // starts a new activity instead of resuming this one.
        locker.pause().stop().destroy();

        locker = LockerTest.screenOffToLocker();
        list = shownList(locker);
        assertEquals(lastRead + 1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // Position 9 is the last of the 10 items, so this scroll reads the batch to its end.
        list.scrollToPosition(9);
        AppDriver.idle(200);
        locker.pause().stop().destroy();

        locker = LockerTest.screenOffToLocker();
        // This pass does not wait through shownList, since the list is expected to stay empty and
        // that wait would fail; a fixed 1000 ms idle lets the load finish first.
        AppDriver.idle(1000);
        assertEquals(0, ((RecyclerView) locker.get().findViewById(R.id.rv_news)).getAdapter().getItemCount());
        locker.pause().stop().destroy();

        // The last fetch is moved 121 minutes, or 7,260,000 ms, into the past, so the interval
        // counts as over and the next locker fetches a fresh batch of 10.
        AppPreferences.getInstance().saveLong("LAST_FETCH_LOCKER_NEWS_TIME", System.currentTimeMillis() - 121 * 60 * 1000);
        assertEquals(10, shownList(LockerTest.screenOffToLocker()).getAdapter().getItemCount());
    }

    /** The locker's news list, once it shows news. */
    private static RecyclerView shownList(ActivityController<GoNewsLockerActivity> locker) throws Exception {
        final RecyclerView list = (RecyclerView) locker.get().findViewById(R.id.rv_news);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed because the adapter can hold items before the
                // RecyclerView has laid out any child. The visible positions read afterwards come
                // from laid-out children.
                return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
            }
        }));
        return list;
    }
}
