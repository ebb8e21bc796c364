/*
 * Checks the detail page's two failure paths. One is an article whose origin points at a server
 * path that gives no article. The other is an item whose id is empty.
 */
package com.g3.news.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.entity.model.NewsBean;
import com.go.news.entity.model.Article;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The detail page's error paths: an article the server can't give shows the network error, which a
 * tap retries; an item without an id closes the page with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailErrorTest {

    @Test
    public void aMissingArticleCanBeRetriedAndAnItemWithoutIdCloses() throws Exception {
        NewsBean news = AppDriver.news("1012");
        // The article is replaced by one parsed from JSON, whose origin is the news.server
        // property plus article/none, so loading its content fails.
        news.setArticle(new Gson().fromJson("{\"origin\": \"" + System.getProperty("news.server") + "article/none\"}", Article.class));
        NewsDetailActivity detail = AppDriver.openNews(news, false).get();
        AppDriver.idle(500);
        View error = detail.findViewById(R.id.no_network_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Tapping the error view hides it while the retry runs. After 1000 ms the retry has failed
        // again and the view shows once more.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        AppDriver.idle(1000);
        assertEquals(View.VISIBLE, error.getVisibility());

        // The same item with an empty id makes the page finish during setup and toast the
        // data_error string.
        news.setNewsId("");
        assertTrue(AppDriver.openNews(news, false).get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
    }
}
