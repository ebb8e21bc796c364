/*
 * Sends a VIEW intent to LinkActivity with a share URL whose query holds news_id=1001. The test
 * waits until the screen starts another activity. The started intent must be NewsDetailActivity
 * carrying news 1001, and the link screen must have finished.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.g3.news.AppDriver;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * A shared news link opens that news' detail page (fetched from the stub news server).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    @Test
    public void aNewsLinkOpensTheNews() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/share?news_id=1001"));
        // setClass targets LinkActivity directly, so the test does not depend on the manifest's
        // intent filters matching the URL.
        link.setClass(app, LinkActivity.class);
        LinkActivity screen = Robolectric.buildActivity(LinkActivity.class, link).setup().get();

        // The news is fetched before anything starts, so the test polls with
        // peekNextStartedActivity. Peeking leaves the intent in place for the
        // getNextStartedActivity call below.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(app).peekNextStartedActivity() != null;
            }
        }));
        Intent detail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", ((NewsBean) detail.getParcelableExtra("NEWS")).getNewsId());
        // The link screen is expected to close itself once it has handed the news on.
        assertTrue(screen.isFinishing());
    }
}
