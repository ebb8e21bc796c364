package com.g3.news.activity.detail;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.sytadex.go.gostaticsdk.GoStatisticsSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Leaving an article reports how it was read: 1 for read, 2 for read to the end (at least 10 s, and
 * the page reached its original-article link).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailReadingTest {

    @Test
    public void leavingAnArticleReportsWhetherItWasReadToTheEnd() throws Exception {
        assertEquals("1", readAndLeave("1007", 11, false));
        assertEquals("2", readAndLeave("1009", 11, true));
        assertEquals("1", readAndLeave("1010", 5, true));
    }

    /** The read result the page reports after reading it for some seconds, with or without scrolling to its end. */
    private static String readAndLeave(String newsId, int seconds, boolean scroll) throws Exception {
        ActivityController<NewsDetailActivity> page = AppDriver.openNews(AppDriver.news(newsId), false);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        if (scroll) {
            AppDriver.scrollTo(page.get().findViewById(R.id.scrollView), page.get().findViewById(R.id.original_article));
        }
        page.pause().stop().destroy();
        for (String record : GoStatisticsSdk.getUploadedRecords()) {
            String[] fields = record.split("\\|\\|", -1);
            if (fields[1].equals("c000_user_news") && fields[3].equals(newsId)) {
                return fields[5];
            }
        }
        throw new AssertionError("no reading report for " + newsId);
    }
}
