package com.g3.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.commerce.ad.AdClickHandler;
import com.evrotia.commerce.ad.bean.AdEvent;
import com.evrotia.commerce.ad.bean.AdItem;
import com.evrotia.commerce.ad.bean.AdModuleConfig;
import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.engine.ad.AdLoader;
import com.g3.news.engine.video.ijkplayer.NewsVideoPlayer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Collections;

/**
 * The video page ad: nothing shows while no ad is cached; a cached ad shows when the video pauses,
 * its resume button hides it, and a click on it is handled and resets the view.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPageAdTest {

    @Test
    public void aCachedAdShowsOnPauseAndItsClickResetsTheView() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        NewsVideoPlayer player = new NewsVideoPlayer(activity);
        VideoPageAdView adView = new VideoPageAdView(activity);
        page.addView(player);
        page.addView(adView);
        adView.setNewsVideoPlayer(player);
        AppDriver.idle(200);

        assertFalse(adView.onVideoPause(false));

        // The ad SDK fills no video page ad here, so the test puts one in AdLoader's cache as a
        // loaded ad would be.
        AdItem item = new Gson().fromJson("{\"name\":\"Weather Pro\",\"title\":\"Weather Pro\","
                + "\"summary\":\"Hourly forecasts\"}", AdItem.class);
        Method save = AdLoader.class.getDeclaredMethod("saveToCache", Integer.class, AdEvent.class);
        save.setAccessible(true);
        save.invoke(AdLoader.getInstance(), 4112, new AdEvent(0, new AdModuleConfig(0), Collections.singletonList(item), null));

        assertTrue(adView.onVideoPause(false));
        AppDriver.idle(200);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertFalse(AppDriver.texts(adView, "Weather Pro").isEmpty());
        adView.findViewById(R.id.video_page_ad_resume).performClick();
        assertEquals(View.GONE, adView.getVisibility());

        assertTrue(adView.onVideoPause(false));
        AppDriver.idle(200);
        adView.findViewById(R.id.ad_layout).performClick();
        AppDriver.idle(200);
        assertTrue(AdClickHandler.getClickedAds().contains(item));
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(0, adView.getChildCount());
    }
}
