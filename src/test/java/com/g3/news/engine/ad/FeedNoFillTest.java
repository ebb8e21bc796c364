/*
 * Checks that with an ads file holding no offline ads, loading more of the main feed puts no ad in
 * the list and records no shown ad. The ads file is chosen through a system property, which is set
 * before the app starts and cleared after the test.
 */
package com.g3.news.engine.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.evrotia.commerce.ad.AdClickHandler;
import com.g3.news.AppDriver;
import com.g3.news.activity.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/**
 * With no offline ads to serve, the commerce SDK stand-in answers "no fill".
 */
@RunWith(RobolectricTestRunner.class)
public class FeedNoFillTest {

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared here to keep later tests from reading
        // this test's empty ads file.
        System.clearProperty("commerce.ads.file");
    }

    @Test
    public void aNoFillLeavesTheNewsListWithoutAnAd() throws Exception {
        // An empty JSON object holds no ads, so every ad request gets no fill.
        File none = File.createTempFile("no-ads", ".json");
        try (FileWriter writer = new FileWriter(none)) {
            writer.write("{}");
        }
        // The property is set before startToMain so the app's ad requests read this file.
        System.setProperty("commerce.ads.file", none.getPath());
        MainActivity main = AppDriver.startToMain();
        assertTrue(AppDriver.showsTitle(main, "City marathon breaks its own record for runners"));
        RecyclerView list = AppDriver.loadMore(main);
        // A position of -1 means that no row of the loaded list holds an ad.
        assertEquals(-1, FeedAdTest.adPosition(list));
        assertTrue(AdClickHandler.getShownAds().isEmpty());
    }
}
