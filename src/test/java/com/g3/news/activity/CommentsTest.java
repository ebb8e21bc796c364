/*
 * Reads the comments listed on item 1001's detail page, posts a new one through the comment input
 * screen, and feeds that screen's result back to the detail page. It then checks the list, the
 * posted notice and the count on the page, and asks the server directly for its newest comment.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.model.NewsComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A comment written on the detail page reaches the server and is listed on top of the others.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Test
    public void aCommentPostedFromTheDetailPageIsListed() throws Exception {
        NewsDetailActivity detail = AppDriver.openNews("1001");
        AppDriver.articleLoaded(detail);
        // Before posting, the page lists two comments in this order.
        assertEquals(Arrays.asList("The river road was lovely this year.", "I ran it too, great crowd!"), comments(detail));

        detail.findViewById(R.id.tv_add_comment).performClick();
        InputCommentActivity input = AppDriver.next(InputCommentActivity.class);
        ((EditText) input.findViewById(R.id.et_input)).setText("Same time next year?");
        input.findViewById(R.id.btn_post).performClick();
        // The new comment shows on the detail page only after the input screen's result is handed
        // back.
        AppDriver.returnResult(input, detail);

        assertEquals("Same time next year?", comments(detail).get(0));
        assertEquals(3, comments(detail).size());
        assertEquals("Comment posted.", ((TextView) detail.findViewById(R.id.tv_comment_posted)).getText().toString());
        // The count goes from 2 to 3.
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_comment_num)).getText().toString());
        // Page 0 from the server starts with the newest comment, so index 0 is the one just
        // posted.
        NewsComment newest = AppDriver.await(ApiClient.getInstance().getComments("1001", 0)).getComments().get(0);
        assertEquals("Same time next year?", newest.getContent());
    }

    /** The comments the detail page lists, top first. */
    private static List<String> comments(NewsDetailActivity detail) {
        // Only text views with the content id are kept, which skips other text in each comment
        // row.
        List<String> comments = new ArrayList<>();
        for (TextView view : AppDriver.texts(detail.findViewById(R.id.comments), null)) {
            if (view.getId() == R.id.content) {
                comments.add(view.getText().toString());
            }
        }
        return comments;
    }
}
