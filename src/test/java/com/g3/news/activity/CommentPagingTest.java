package com.g3.news.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.engine.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The detail page lists comments a server page (10) at a time: "load more" asks for the next page,
 * and the list ends with "no more" once all are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPagingTest {

    @Test
    public void moreCommentsLoadPageByPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            AppDriver.await(ApiClient.getInstance().postComment("1013", "Comment " + i));
        }
        NewsDetailActivity detail = AppDriver.openNews("1013");
        AppDriver.articleLoaded(detail);
        assertEquals(1, AppDriver.texts(detail.findViewById(R.id.comments), "Comment 3").size());
        assertEquals(0, AppDriver.texts(detail.findViewById(R.id.comments), "Comment 2").size());

        View more = detail.findViewById(R.id.load_more_comments);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        AppDriver.idle(500);
        assertEquals(1, AppDriver.texts(detail.findViewById(R.id.comments), "Comment 1").size());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_more_comments).getVisibility());
    }
}
