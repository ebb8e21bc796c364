/*
 * Starts at the main feed, scrolls to the topic item and taps it. It expects TopicActivity with id
 * 301 showing its two news in order, then checks that the repository holds news 1007 under its
 * title. Back on the feed, it scrolls to the banner and taps it, expecting BrowserActivity with a
 * WebView that loaded the banner's page under the news.server base.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.data.NewsRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The feed's topic item opens the topic page on the news of its topic, and its banner opens the
 * banner's page in the in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @Test
    public void theFeedsTopicItemOpensTheTopicsNewsAndItsBannerTheBannersPage() throws Exception {
        MainActivity main = AppDriver.startToMain();
        assertTrue(AppDriver.scrollToTitle(main, "Topic: two stories to follow this week"));
        AppDriver.clickText(AppDriver.currentPage(main), "Topic: two stories to follow this week");
        final Activity topic = AppDriver.next(TopicActivity.class);
        assertEquals("301", topic.getIntent().getStringExtra("id"));
        final List<String> expected = Arrays.asList("Mars rover finds layered rock in an old lake bed",
                "Election debate: the five questions that mattered");
        // The topic's news come from the server, so the screen's titles are polled until they
        // match in order.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.titles(topic.getWindow().getDecorView()).equals(expected);
            }
        }));
        assertEquals("Election debate: the five questions that mattered",
                NewsRepository.getInstance().getNewsById("1007").getTitle());

        assertTrue(AppDriver.scrollToTitle(main, "Eat out after midnight"));
        AppDriver.clickText(AppDriver.currentPage(main), "Eat out after midnight");
        BrowserActivity browser = AppDriver.next(BrowserActivity.class);
        WebView page = (WebView) ((ViewGroup) browser.findViewById(R.id.webview_container)).getChildAt(0);
        // The expected URL is built from the same news.server property the app reads, so it holds
        // whichever server the tests use.
        assertEquals(System.getProperty("news.server") + "page/1005", Shadows.shadowOf(page).getLastLoadedUrl());
    }
}
