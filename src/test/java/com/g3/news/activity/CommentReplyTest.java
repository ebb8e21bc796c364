/*
 * Opens item 1001, taps a comment to reach its replies, and checks how replies quote what they
 * answer. Each quote takes the form "text//@author:quoted text". It posts a reply and confirms it
 * on the server through ApiClient, then replies twice to another reply. Finally it hands the
 * replies screen's result back to the detail page and checks the count shown there.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.model.CommentReply;
import com.g3.news.entity.model.NewsComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A comment's replies: tapping a comment on the detail page lists its replies, and a reply posted
 * there reaches the server and the comment's reply count on the detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentReplyTest {

    @Test
    public void aCommentsRepliesAndANewReply() throws Exception {
        NewsDetailActivity detail = AppDriver.openNews("1001");
        AppDriver.articleLoaded(detail);
        AppDriver.clickText(detail.findViewById(R.id.comments), "I ran it too, great crowd!");
        CommentReplyActivity replies = AppDriver.next(CommentReplyActivity.class);
        AppDriver.idle(500);
        // The answered comment itself appears once on the replies screen, separate from the quoted
        // replies.
        assertEquals(1, AppDriver.texts(replies.findViewById(R.id.replies), "I ran it too, great crowd!").size());
        // A reply quotes what it answers.
        assertEquals(1, AppDriver.texts(replies.findViewById(R.id.replies), "What was your time?//@Maya:I ran it too, great crowd!").size());

        EditText input = (EditText) replies.findViewById(R.id.et_input);
        // The hint names the comment's author, and posting is disabled while the input is empty.
        assertEquals("Reply to Maya", input.getHint().toString());
        assertFalse(replies.findViewById(R.id.btn_post).isEnabled());
        input.setText("Just under four hours");
        replies.findViewById(R.id.btn_post).performClick();
        AppDriver.idle(500);
        assertEquals(1, AppDriver.texts(replies.findViewById(R.id.replies), "Just under four hours//@Maya:I ran it too, great crowd!").size());
        assertEquals("Comment posted.", ((TextView) replies.findViewById(R.id.tv_comment_posted)).getText().toString());
        String commentId = replies.getIntent().<NewsComment>getParcelableExtra("news_comment").getId();
        // Page 0 of the server's replies lists the new reply last.
        List<CommentReply> onServer = AppDriver.await(ApiClient.getInstance().fetchReplies(commentId, 0)).getReplys();
        assertEquals("Just under four hours", onServer.get(onServer.size() - 1).getContent());

        // A reply to a reply quotes it, also when posted again without picking it anew.
        View row = AppDriver.texts(replies.findViewById(R.id.replies), "What was your time?//@Maya:I ran it too, great crowd!").get(0);
        while (row.getParent() != replies.findViewById(R.id.replies)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.reply).performClick();
        assertEquals("Reply to Leo", input.getHint().toString());
        // The second post runs without tapping reply again, so the reply target must stay on Leo
        // between posts.
        for (String reply : new String[] {"Well done", "Well done again"}) {
            input.setText(reply);
            replies.findViewById(R.id.btn_post).performClick();
            AppDriver.idle(500);
        }
        // Quotes nest: "Well done again" plus "//@Leo:" plus Leo's reply, which already quotes
        // Maya's comment.
        assertEquals(1, AppDriver.texts(replies.findViewById(R.id.replies), "Well done again//@Leo:What was your time?//@Maya:I ran it too, great crowd!").size());

        replies.onBackPressed();
        // The detail page's comment-count link is checked only after the replies screen's result
        // has been handed back to it.
        AppDriver.returnResult(replies, detail);
        assertEquals(1, AppDriver.texts(detail.findViewById(R.id.comments), "Check out all comments (2)").size());
    }
}
