package com.g3.news.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.evrotia.commerce.ad.AdClickHandler;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The start dialog ad shows the preloaded start ad once (the commerce SDK stand-in serves it from
 * stubs/resources/commerce-ads.json); a tap opens the ad and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDialogAdTest {

    @Test
    public void thePreloadedStartAdIsShownOnceAndOpensOnTap() throws Exception {
        AppPreferences.getInstance().setAdOn(5, true);
        AppPreferences.getInstance().setAdRate(5, 3);
        AdManager.getInstance().preloadStartAd(RuntimeEnvironment.getApplication());
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdManager.getInstance().hasStartAd();
            }
        }));

        StartDialogAdActivity screen = Robolectric.buildActivity(StartDialogAdActivity.class).setup().get();

        ViewGroup container = (ViewGroup) screen.findViewById(R.id.ad_container);
        assertFalse(AppDriver.texts(container, "Music Box").isEmpty());
        assertFalse(AdManager.getInstance().hasStartAd());
        assertEquals(1, AppPreferences.getInstance().getAdShowTimes(5));

        // The ad's layout, added over the start ad page, is the ad.
        container.getChildAt(container.getChildCount() - 1).performClick();
        assertEquals("Music Box", ((AdInfoBean) AdClickHandler.getClickedAds().get(0)).getTitle());
        assertTrue(screen.isFinishing());
    }
}
