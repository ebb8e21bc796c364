package com.g3.news.activity.main;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.g3.news.AppDriver;
import com.g3.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedPagingTest {

    @Test
    public void pullToRefreshAndLoadMoreFetchFromTheServer() throws Exception {
        MainActivity main = AppDriver.startToMain();
        assertTrue(AppDriver.showsTitle(main, "City marathon breaks its own record for runners"));
        AppDriver.refreshFeed(main);

        final RecyclerView list = (RecyclerView) AppDriver.currentPage(main).findViewById(R.id.scroll);
        final int count = list.getAdapter().getItemCount();
        list.smoothScrollToPosition(count - 1);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > count;
            }
        }));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppDriver.showsTitle(main, "How the city counts its trees from space"));
    }
}
