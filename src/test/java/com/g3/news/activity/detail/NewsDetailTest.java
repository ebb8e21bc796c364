/*
 * Follows a feed item into its detail page. The main screen's feed shows a title, the title is
 * clicked, and the started NewsDetailActivity gets the item and its channel as extras. The page
 * loads the article HTML into one WebView and the item's page URL into another. It also lists
 * related news, whose clicks start another detail page with the same channel.
 */
package com.g3.news.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A news item opened from the feed: its article, as the server gives it, and its related news.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Test
    public void anArticleFromTheFeedShowsItsContentAndRelatedNews() throws Exception {
        MainActivity main = AppDriver.startToMain();
        String title = "City marathon breaks its own record for runners";
        assertTrue(AppDriver.showsTitle(main, title));
        AppDriver.clickText(AppDriver.currentPage(main), title);
        // The clicked item arrives as a parcelable NewsBean in the NEWS extra, and the feed's
        // channel name arrives in CHANNEL.
        NewsDetailActivity detail = AppDriver.next(NewsDetailActivity.class);
        assertEquals("1001", detail.getIntent().<NewsBean>getParcelableExtra("NEWS").getNewsId());
        assertEquals("For You", detail.getIntent().getStringExtra("CHANNEL"));
        AppDriver.idle(1000);

        assertEquals(title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // The article body is loaded with loadDataWithBaseURL, so its HTML is checked through the
        // shadow's last loaded data rather than a URL.
        WebView article = (WebView) ((ViewGroup) detail.findViewById(R.id.content)).getChildAt(0);
        assertTrue(Shadows.shadowOf(article).getLastLoadDataWithBaseURL().data
                .contains("<p>More than forty thousand people ran through the old town on Sunday.</p>"));
        WebView page = (WebView) ((ViewGroup) detail.findViewById(R.id.webview_container)).getChildAt(0);
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/page/1001"));

        // The related news come from the feed's news the user has not read yet.
        assertEquals(1, AppDriver.texts(detail.findViewById(R.id.relative_container), "Related news").size());
        ViewGroup related = (ViewGroup) detail.findViewById(R.id.relative_container);
        // The container holds four children, one holding the Related news heading. Clicking child
        // 1 must open a news item whose title matches that row's tv_title.
        assertEquals(4, related.getChildCount());
        related.getChildAt(1).performClick();
        // The click's intent is taken from the application shadow rather than run, so its NEWS and
        // CHANNEL extras are checked directly.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewsBean next = intent.getParcelableExtra("NEWS");
        assertEquals(((TextView) related.getChildAt(1).findViewById(R.id.tv_title)).getText().toString(),
                next.getTitle());
        assertEquals("For You", intent.getStringExtra("CHANNEL"));
    }
}
