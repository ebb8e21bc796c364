/*
 * Clicks each action button on the detail page for news 1006. After a click it checks the screen
 * and also reads the server's state back through ApiClient. Like, dislike and save are checked in
 * the NewsDynamic the server returns, and share through the chooser intent the app starts. The web
 * toggle and original-article link are checked by which of the two content views is visible.
 */
package com.g3.news.activity.detail;

import static com.g3.news.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.model.NewsDynamic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The detail page's buttons: like, dislike and save reach the server, share shares the article,
 * and the web toggle and the original-article link switch between the article and its web page.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActionsTest {

    @Test
    public void theButtonsDoWhatTheySay() throws Exception {
        NewsDetailActivity detail = AppDriver.openNews("1006");
        TextView likes = (TextView) detail.findViewById(R.id.like_num);
        // The server starts news 1006 at 41 likes. A like makes it 42, and a dislike then clears
        // the like, so both the screen and the server drop back to 41.
        assertEquals("41", likes.getText().toString());

        detail.findViewById(R.id.like_btn).performClick();
        assertEquals("42", likes.getText().toString());
        assertTrue(dynamic().isLike());
        detail.findViewById(R.id.dislike_btn).performClick();
        NewsDynamic dynamic = dynamic();
        assertTrue(dynamic.isDislike());
        assertFalse(dynamic.isLike());
        assertEquals(41, dynamic.getLikeCount());
        assertEquals("41", likes.getText().toString());
        // A second dislike tap turns the dislike off again.
        detail.findViewById(R.id.dislike_btn).performClick();
        assertFalse(dynamic().isDislike());

        detail.findViewById(R.id.save).performClick();
        assertTrue(dynamic().isCollect());
        assertTrue(detail.findViewById(R.id.save).isSelected());

        AppDriver.idle(600);
        detail.findViewById(R.id.share).performClick();
        Intent share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent. Its text is the title, a newline, then the page URL,
        // whose port changes from run to run, hence the \d+ in the pattern.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches(
                "Mars rover finds layered rock in an old lake bed\nhttp://127\\.0\\.0\\.1:\\d+/page/1006"));

        View article = detail.findViewById(R.id.smart_view);
        View page = detail.findViewById(R.id.webview_container);
        // The toggle flips between the article view and the web page container. The
        // original-article link only switches to the web page.
        detail.findViewById(R.id.web_toggle_btn).performClick();
        assertEquals(View.GONE, article.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
        detail.findViewById(R.id.web_toggle_btn).performClick();
        assertEquals(View.VISIBLE, article.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        detail.findViewById(R.id.original_article).performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    /** The server's like, dislike and save state of the news, once the requests sent so far have arrived. */
    private static NewsDynamic dynamic() throws Exception {
        // The 500 ms idle lets the requests from earlier clicks reach the server before the state
        // is asked for. await returns that call's result.
        AppDriver.idle(500);
        return await(ApiClient.getInstance().getNewsDynamic("1006"));
    }
}
