/*
 * Drives the saved-news screen against the test server. Each test first saves news through
 * ApiClient and awaits the call, then builds SavedActivity with the choreographer paused and polls
 * its RecyclerView through AppDriver.idleUntil. One test expects ten rows, then two more once the
 * list is scrolled to its end, all in newest-first order. The other unsaves a news on its detail
 * page and replays that page's result into the list screen, expecting the row gone on screen and
 * the news no longer collected on the server.
 */
package com.g3.news.activity;

import static com.g3.news.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The saved list's rules: more pages by save time, and a news unsaved on its page leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedListTest {

    @Test
    public void theSavedListPagesOnFromTheLastSaveTimeItShows() throws Exception {
        // Twelve saves, 1001 first: the server sends them newest first, ten to a page.
        List<String> expected = new ArrayList<>();
        // Saves 1001 through 1012 in that order. Inserting each id at the front leaves expected as
        // 1012, 1011 … 1001, the order the list should end in.
        for (int i = 1; i <= 12; i++) {
            String id = String.valueOf(1000 + i);
            await(ApiClient.getInstance().fetchUserFavorites(id, false));
            expected.add(0, id);
        }
        // Pauses frame callbacks so the list's layout and scrolling advance only as the test
        // idles.
        ShadowChoreographer.setPaused(true);
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) saved.findViewById(R.id.scroll);
        // A first page holds ten of the twelve saves, so exactly 10 means that page has arrived
        // and no second one yet.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids(list).size() == 10;
            }
        }));
        // Position 9 is the last loaded row, and reaching it makes the list ask for the page after
        // it.
        list.smoothScrollToPosition(9);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Twelve means the second page added just the two oldest saves, 1002 and 1001.
                return ids(list).size() == 12;
            }
        }));
        // List equality also checks the order and that no row was repeated across the two pages.
        assertEquals(expected, ids(list));
    }

    @Test
    public void aNewsUnsavedOnItsPageLeavesTheListOnTheWayBack() throws Exception {
        // Saves 1020 before the screen loads, so it is in the first page.
        await(ApiClient.getInstance().fetchUserFavorites("1020", false));
        ShadowChoreographer.setPaused(true);
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) saved.findViewById(R.id.scroll);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.titles(list).contains("Five soups for the first cold week");
            }
        }));
        AppDriver.clickText(list, "Five soups for the first cold week");
        // AppDriver.next returns the activity that the click started.
        final NewsDetailActivity detail = AppDriver.next(NewsDetailActivity.class);
        // The page shows the news as saved once it has asked the server.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.save).isSelected();
            }
        }));
        // With the save button selected, this click unsaves the news, and back then ends the page
        // with its result.
        detail.findViewById(R.id.save).performClick();
        detail.findViewById(R.id.back).performClick();
        // Hands the detail page's result code and intent to the list screen, as the platform would
        // on return. The list drops the row from this result straight away, which the plain assert
        // on the next line relies on.
        Shadows.shadowOf(saved).receiveResult(detail.getIntent(), Shadows.shadowOf(detail).getResultCode(),
                Shadows.shadowOf(detail).getResultIntent());
        assertFalse(ids(list).contains("1020"));
        // The unsave reaches the server in the background, so the collect flag is polled until it
        // turns false.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !await(ApiClient.getInstance().getNewsDynamic("1020")).isCollect();
            }
        }));
    }

    /**
     * Reads ids from the adapter's items rather than from views, so rows not yet laid out count
     * too. The cast expects the screen's adapter to be an ItemAdapter of NewsBean.
     */
    @SuppressWarnings("unchecked")
    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (NewsBean news : ((ItemAdapter<NewsBean>) list.getAdapter()).getItems()) {
            ids.add(news.getNewsId());
        }
        return ids;
    }
}
