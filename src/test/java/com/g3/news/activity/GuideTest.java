/*
 * Taps the explore button on a freshly set-up GuideActivity. The shadow application's record of
 * started activities must then show StartActivity launched, and the intro must have finished
 * itself.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.g3.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The intro: its explore button goes on to the splash and closes the intro.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void exploreOpensTheSplash() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        guide.findViewById(R.id.guide_explore_btn).performClick();

        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing turns true once the activity calls finish, so the intro is not left behind
        // the splash.
        assertTrue(guide.isFinishing());
    }
}
