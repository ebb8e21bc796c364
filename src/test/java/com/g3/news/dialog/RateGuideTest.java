package com.g3.news.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.FeedBackActivity;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rate prompt from the drawer: yes leads to the market, no to the feedback screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RateGuideTest {

    @Test
    public void yesLeadsToTheMarketAndNoToFeedback() throws Exception {
        MainActivity main = AppDriver.startToMain();
        AppDriver.drawerItem(main, R.id.rate);
        AppDriver.idle(200);
        assertEquals("Wish you could have fun in Top News. Do you enjoy Top News?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.guide_msg)).getText().toString());
        tap(R.id.guide_positive);
        tap(R.id.guide_positive);
        Intent market = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.g3.news", market.getDataString());
        // Asked from the drawer, not by itself: the app does not count as rated.
        assertFalse(AppPreferences.getInstance().hasRate());

        AppDriver.idle(600);
        AppDriver.drawerItem(main, R.id.rate);
        AppDriver.idle(200);
        tap(R.id.guide_negative);
        tap(R.id.guide_positive);
        assertEquals(FeedBackActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the button of the dialog on top and lets the next one come up. */
    static void tap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppDriver.idle(200);
    }
}
