/*
 * Walks the whole saved-news path from the main screen: it opens an article from the feed, saves
 * it, and waits until the server reports news 1001 as collected. It then opens the saved list from
 * the drawer and expects just that title. Finally it taps the delete icon and waits until both the
 * screen and the server's favourites are empty. Each server check awaits an ApiClient call inside
 * AppDriver.idleUntil, since the app's requests finish in the background.
 */
package com.g3.news.activity;

import static com.g3.news.AppDriver.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.engine.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Saved news: saved on the article page, listed from the drawer, deleted from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedTest {
    /**
     * Title of news 1001 in the test data; the server check after saving ties the two together.
     */
    private static final String TITLE = "City marathon breaks its own record for runners";

    @Test
    public void aNewsSavedOnItsPageIsListedUnderSavedAndDeletedThere() throws Exception {
        MainActivity main = AppDriver.startToMain();
        assertTrue(AppDriver.showsTitle(main, TITLE));
        AppDriver.clickText(AppDriver.currentPage(main), TITLE);
        NewsDetailActivity detail = AppDriver.next(NewsDetailActivity.class);
        detail.findViewById(R.id.save).performClick();
        detail.finish();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return await(ApiClient.getInstance().getNewsDynamic("1001")).isCollect();
            }
        }));

        AppDriver.drawerItem(main, R.id.side_saved);
        final Activity saved = AppDriver.next(SavedActivity.class);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.titles(saved.getWindow().getDecorView()).equals(Arrays.asList(TITLE));
            }
        }));
        // findViewById returns the first delete icon, which here belongs to the only row.
        saved.findViewById(R.id.iv_saved_delete).performClick();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both must hold in the same poll: no titles left on screen, and an empty item
                // list in the server's user info.
                return AppDriver.titles(saved.getWindow().getDecorView()).isEmpty()
                        && await(ApiClient.getInstance().fetchUserInfo(null)).getItems().isEmpty();
            }
        }));
    }
}
