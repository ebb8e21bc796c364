/*
 * Starts the main feed, loads more and polls until an item carrying ad module info appears; that
 * item's article type is 9. Scrolling to it binds its row, which shows the title Weather Pro and
 * is recorded as the first shown ad in the click handler. The test then waits for the row's icon
 * to load. adPosition scans the adapter's items in order and returns the index of the first ad.
 */
package com.g3.news.engine.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.evrotia.commerce.ad.AdClickHandler;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.adapter.NewsListAdapter2;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The commerce SDK stand-in serves an offline ad for the feed (stubs/resources/commerce-ads.json).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {

    @Test
    public void anOfflineAdReachesTheNewsListAsAnAdItem() throws Exception {
        final MainActivity main = AppDriver.startToMain();
        assertTrue(AppDriver.showsTitle(main, "City marathon breaks its own record for runners"));
        // loadMore returns the feed list, which the polling callables below capture.
        final RecyclerView list = AppDriver.loadMore(main);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adPosition(list) >= 0;
            }
        }));
        // adPosition is called again at each use instead of being kept, so each use reads the list
        // as it is at that moment.
        NewsBean ad = ((NewsListAdapter2) list.getAdapter()).getItem(adPosition(list));
        assertEquals(9, ad.getArticleType());

        list.scrollToPosition(adPosition(list));
        // The row's views exist only once the RecyclerView binds the scrolled-to position, so the
        // title is polled for.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(list, "Weather Pro").isEmpty();
            }
        }));
        assertEquals("Weather Pro", ((AdInfoBean) AdClickHandler.getShownAds().get(0)).getTitle());
        // Its icon, on the ad file's fixed host, comes from the news server.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView icon = (ImageView) list.findViewById(R.id.ad_icon);
                // findViewById returns null until the ad row is bound, and the drawable stays null
                // until the image arrives.
                return icon != null && icon.getDrawable() != null;
            }
        }));
    }

    /** The position of the list's ad item, or -1. */
    static int adPosition(RecyclerView list) {
        NewsListAdapter2 adapter = (NewsListAdapter2) list.getAdapter();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItem(i).getAdModuleInfoBean() != null) {
                return i;
            }
        }
        // Returning -1 keeps the first poll waiting for as long as no ad item is listed.
        return -1;
    }
}
