package com.g3.news.engine.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evrotia.commerce.ad.AdClickHandler;
import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

/**
 * With no offline ads to serve, the commerce SDK stand-in answers "no fill".
 */
@RunWith(RobolectricTestRunner.class)
public class FeedNoFillTest {

    @After
    public void tearDown() {
        System.clearProperty("commerce.ads.file");
    }

    @Test
    public void aNoFillLeavesTheNewsListWithoutAnAd() throws Exception {
        File none = File.createTempFile("no-ads", ".json");
        try (FileWriter writer = new FileWriter(none)) {
            writer.write("{}");
        }
        System.setProperty("commerce.ads.file", none.getPath());
        MainActivity main = AppDriver.startToMain();
        assertTrue(AppDriver.showsTitle(main, "City marathon breaks its own record for runners"));
        final TextView prompt = (TextView) AppDriver.currentPage(main).findViewById(R.id.refresh_prompt);
        prompt.setText("");
        AppDriver.pullDown(AppDriver.currentPage(main).findViewById(R.id.swipeRefreshLayout));
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prompt.getText().toString().endsWith("News updated");
            }
        }));
        RecyclerView list = (RecyclerView) AppDriver.currentPage(main).findViewById(R.id.scroll);
        assertEquals(-1, FeedAdTest.adPosition(list));
        assertTrue(AdClickHandler.getShownAds().isEmpty());
    }
}
