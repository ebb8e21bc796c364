/*
 * Checks that news 1008, whose detail type opens the page in web mode, shows the web page
 * container instead of the article view. The toggle starts selected, and the WebView has loaded
 * the item's /page/1008 URL.
 */
package com.g3.news.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.g3.news.AppDriver;
import com.g3.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * An item whose detail type is the web page (1) opens on its web page rather than on the article.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailWebModeTest {

    @Test
    public void aWebPageItemOpensOnItsWebPage() throws Exception {
        NewsDetailActivity detail = AppDriver.openNews("1008");
        assertEquals(View.GONE, detail.findViewById(R.id.smart_view).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.webview_container).getVisibility());
        assertTrue(detail.findViewById(R.id.web_toggle_btn).isSelected());
        // The WebView is the container's first child. Only the URL's end is compared because the
        // server's host and port vary.
        WebView page = (WebView) ((ViewGroup) detail.findViewById(R.id.webview_container)).getChildAt(0);
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/page/1008"));
    }
}
