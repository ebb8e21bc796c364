/*
 * Each case starts an activity through the Application object and reads the intent the shadow
 * recorded. An http(s) view link is sent to BrowserActivity, which is then built from that intent
 * to check the URL loaded in its WebView. A market link is left without a component. A custom
 * action carrying a mailto link in its URL extra also goes to BrowserActivity, which finishes
 * during setup and shows the data_error toast.
 */
package com.g3.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.g3.news.R;
import com.g3.news.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Web links the app starts through its Application (as ads do) open in the in-app browser; other
 * links go to the app that handles them, and a link the browser can't show closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdIntentFilterTest {

    @Test
    public void webLinksStartedThroughTheAppOpenInTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The scheme is written in capitals and still reaches the browser, so web links are
        // matched regardless of case.
        app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("HTTPS://ads.example/offer")));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        // The page's WebView is taken as the first child of webview_container.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals("HTTPS://ads.example/offer", Shadows.shadowOf(page).getLastLoadedUrl());

        app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example")));
        // A null component means the intent stayed implicit, left for whichever app handles market
        // links.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity().getComponent());

        // The URL extra routes this intent to BrowserActivity even though its action is unknown.
        app.startActivity(new Intent("com.example.OPEN").putExtra("URL", "mailto:someone@example.com"));
        started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        // A link the browser can't show makes it finish during setup, before any page is loaded.
        assertTrue(Robolectric.buildActivity(BrowserActivity.class, started).setup().get().isFinishing());
        assertEquals(app.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
    }
}
