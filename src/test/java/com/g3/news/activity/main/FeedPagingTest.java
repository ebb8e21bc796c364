/*
 * Checks the feed after start. A refresh right after the first page reports that it is already the
 * latest and leaves the item count unchanged. Load-more then appends a page whose news ids repeat
 * none already listed.
 */
package com.g3.news.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.adapter.NewsListAdapter2;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The feed's pull-to-refresh brings only news not yet served, and load-more the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPagingTest {

    @Test
    public void aRefreshAfterTheFirstPageIsUpToDateAndLoadMoreBringsTheNextPageWithoutRepeats() throws Exception {
        MainActivity main = AppDriver.startToMain();
        assertTrue(AppDriver.showsTitle(main, "City marathon breaks its own record for runners"));
        RecyclerView list = (RecyclerView) AppDriver.currentPage(main).findViewById(R.id.scroll);
        int count = list.getAdapter().getItemCount();
        // refreshFeed returns the message the refresh shows, which is compared against the app's
        // own string.
        assertEquals(main.getString(R.string.already_the_latest), AppDriver.refreshFeed(main));
        assertEquals(count, list.getAdapter().getItemCount());

        AppDriver.loadMore(main);
        // Scrolling to the last item lays out the appended rows before their title is looked for.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppDriver.showsTitle(main, "Swimming pool reopens after a year of repairs"));
        List<String> ids = new ArrayList<>();
        for (NewsBean news : ((NewsListAdapter2) list.getAdapter()).getItems()) {
            // Items without an id are skipped, so they neither count as ids nor as repeats.
            if (news.getNewsId() != null) {
                ids.add(news.getNewsId());
            }
        }
        // A set drops duplicates, so equal sizes mean no id appears twice. For example, ids 1001,
        // 1002, 1001 give a list of 3 against a set of 2.
        assertEquals(ids.size(), new HashSet<>(ids).size());
    }
}
