package com.g3.news.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.entity.AppPreferences;
import com.sytadex.go.gostaticsdk.GoStatisticsSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The detail page's ad (the commerce SDK stand-in's offline ad): it shows when it loads, counts as
 * shown once seen, and never shows on a page opened in the locker.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailAdTest {

    @Test
    public void theAdShowsWhenItLoadsButNotInTheLocker() throws Exception {
        // The ad switch as the A/B service would have turned it on.
        AppPreferences.getInstance().setAdOn(1, true);
        NewsDetailActivity detail = AppDriver.openNews("1007");
        AppDriver.idle(1000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(1, AppDriver.texts(detail.findViewById(R.id.ad_layout), "Quick Cleaner").size());

        AppDriver.scrollTo(detail.findViewById(R.id.scrollView), detail.findViewById(R.id.ad_layout));
        assertTrue(GoStatisticsSdk.getUploadedRecords().contains("518||f000_ad||-1||-1||0||-1||-1||-1"));
        assertFalse(AdManager.getInstance().hasNewsDetailAd());

        // The main screen preloads the next detail ad; it loads while the locker page is open.
        NewsDetailActivity locker = AppDriver.openNews(AppDriver.news("1009"), true).get();
        AdManager.getInstance().preloadNewsDetailAd();
        AppDriver.idle(1000);
        assertTrue(AdManager.getInstance().hasNewsDetailAd());
        assertEquals(View.GONE, locker.findViewById(R.id.ad_layout).getVisibility());
    }
}
