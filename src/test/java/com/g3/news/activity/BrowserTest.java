/*
 * Feeds a link to the article web view's client as if the page had been tapped there. It then
 * checks that the in-app browser starts, loads that exact address, and finishes on its back
 * button.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A link tapped in an article opens in the in-app browser, which loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void anArticleLinkOpensInTheInAppBrowser() throws Exception {
        NewsDetailActivity detail = AppDriver.openNews("1001");
        WebView article = AppDriver.articleLoaded(detail);
        String link = System.getProperty("news.server") + "page/1006";
        // A true return means the app takes the link itself instead of letting the article's web
        // view navigate to it.
        assertTrue(Shadows.shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, link));

        BrowserActivity browser = AppDriver.next(BrowserActivity.class);
        // The browser's web view is read as the first child of its container rather than by id.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals(link, Shadows.shadowOf(page).getLastLoadedUrl());
        browser.findViewById(R.id.back).performClick();
        assertTrue(browser.isFinishing());
    }
}
