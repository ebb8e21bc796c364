package com.g3.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.commerce.ad.AdClickHandler;
import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.engine.video.ijkplayer.NewsVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

        // The video page takes the news detail ad that the app preloads.
        AppPreferences.getInstance().setAdOn(1, true);
        AdManager.getInstance().preloadNewsDetailAd();
        AppDriver.idle(300);

        assertTrue(adView.onVideoPause(false));
        AppDriver.idle(200);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertFalse(AppDriver.texts(adView, "Free up storage in one tap.").isEmpty());
        adView.findViewById(R.id.video_page_ad_resume).performClick();
        assertEquals(View.GONE, adView.getVisibility());

        assertTrue(adView.onVideoPause(false));
        AppDriver.idle(200);
        adView.findViewById(R.id.ad_layout).performClick();
        AppDriver.idle(200);
        assertEquals(1, AdClickHandler.getClickedAds().size());
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(0, adView.getChildCount());
    }
}
