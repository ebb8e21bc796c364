/*
 * Calls ApiClient's asynchronous methods and blocks on each through AppDriver.await, which returns
 * the result or throws. The test checks what the stub server answers for channels, first and
 * cursor-based news pages, keyword search, likes, comments and a missing item. The tests leave
 * state on the server, such as a like and a comment.
 */
package com.g3.news.engine.api;

import static com.g3.news.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g3.news.AppDriver;
import com.g3.news.engine.api.NewsApi.CommentList;
import com.g3.news.engine.api.NewsApi.NewsListResponse;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.entity.model.NewsComment;
import com.g3.news.entity.model.PostCommentResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.HttpException;

/**
 * ApiClient against the stub news server that the test run starts (StubServerListener).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final ApiClient api = ApiClient.getInstance();

    @Test
    public void channelsAndPagesOfNews() throws Exception {
        List<NewsChannel> channels = await(api.fetchChannels());
        assertEquals("For You", channels.get(0).getName());

        NewsListResponse first = await(api.fetchNewsPage(channels.get(0).getChannelId(), null, 0));
        assertFalse(first.getItems().isEmpty());
        assertFalse(first.getHotItems().isEmpty());
        // The next page is requested by time, with the last item's behot time as the cursor. Every
        // item it returns must be older than the cursor and absent from page one.
        long cursor = first.getItems().get(first.getItems().size() - 1).getBehotTime();
        NewsListResponse next = await(api.fetchMoreChannelNews(channels.get(0).getChannelId(), null, cursor));
        assertFalse(next.getItems().isEmpty());
        for (NewsBean news : next.getItems()) {
            assertTrue(news.getBehotTime() < cursor);
            assertFalse(ids(first.getItems()).contains(news.getNewsId()));
        }
        // Hot items come only with the first page.
        assertTrue(next.getHotItems().isEmpty());
    }

    @Test
    public void searchFindsTheKeyword() throws Exception {
        NewsListResponse found = await(api.fetchNewsByKeyPage("cup final", 0));
        // The stub holds two items for this phrase. Each title marks the match in bold tags.
        assertEquals(2, found.getItems().size());
        for (NewsBean news : found.getItems()) {
            assertTrue(news.getHighlightTitle().contains("<b>cup final</b>"));
        }
        assertTrue(await(api.fetchNewsByKeyPage("no such words", 0)).getItems().isEmpty());
    }

    @Test
    public void likeAndCommentRoundTrip() throws Exception {
        final String newsId = "1005";
        // The count is read first so the rise can be measured. The like call gives nothing to
        // await, so the test polls until the count is one higher.
        final int likes = await(api.getNewsDynamic(newsId)).getLikeCount();
        api.setNewsLike(newsId, false);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return await(api.getNewsDynamic(newsId)).getLikeCount() == likes + 1;
            }
        }));

        PostCommentResponse posted = await(api.postComment(newsId, "Worth the trip"));
        CommentList comments = await(api.getComments(newsId, 0));
        // Comments come newest first, so the comment just posted is at index 0 and carries the id
        // that the post returned.
        NewsComment newest = comments.getComments().get(0);
        assertEquals(posted.getCommentId(), newest.getId());
        assertEquals("Worth the trip", newest.getContent());
    }

    @Test
    public void aBadRequestEndsInAnError() throws Exception {
        try {
            await(api.fetchNewsBean("no-such-news"));
            fail();
        } catch (Exception e) {
            // The failure surfaces wrapped, and its cause is Retrofit's HttpException carrying the
            // 404 status.
            assertEquals(404, ((HttpException) e.getCause()).code());
        }
    }

    /**
     * Collects a page's news ids so the next page can be checked for repeats.
     */
    private static List<String> ids(List<NewsBean> list) {
        List<String> ids = new ArrayList<>();
        for (NewsBean news : list) {
            ids.add(news.getNewsId());
        }
        return ids;
    }
}
