package com.g3.news.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A comment that is left unposted, or whose post fails, is kept as the news item's draft and comes
 * back the next time the comment input opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDraftTest {

    @Test
    public void anUnpostedOrFailedCommentComesBackAsADraft() throws Exception {
        // An item the server no longer has, so posting a comment on it fails.
        NewsBean news = AppDriver.news("1009");
        news.setNewsId("9999");
        NewsDetailActivity detail = AppDriver.openNews(news, false).get();

        InputCommentActivity input = openInput(detail);
        ((EditText) input.findViewById(R.id.et_input)).setText("First thoughts");
        input.findViewById(R.id.back).performClick();
        AppDriver.returnResult(input, detail);

        input = openInput(detail);
        assertEquals("First thoughts", ((EditText) input.findViewById(R.id.et_input)).getText().toString());
        input.findViewById(R.id.btn_post).performClick();
        AppDriver.returnResult(input, detail);
        assertEquals("Network error, please try again.", ((TextView) detail.findViewById(R.id.tv_comment_posted)).getText().toString());

        assertEquals("First thoughts", ((EditText) openInput(detail).findViewById(R.id.et_input)).getText().toString());
    }

    private static InputCommentActivity openInput(NewsDetailActivity detail) {
        detail.findViewById(R.id.tv_add_comment).performClick();
        return AppDriver.next(InputCommentActivity.class);
    }
}
