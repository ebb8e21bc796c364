/*
 * Checks that PrivacyConfig starts restricted and then taps agree on PrivacyActivity. Afterwards
 * the consent must be stored and the restriction lifted. MainActivity must be started with
 * intent_key_from 0, and the privacy screen must have finished.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.consent.sdk.core.manager.ConsentManager;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.engine.PrivacyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The privacy screen, opened as the newer splash opens it: agreeing stores the consent and goes on
 * to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void agreeingStoresTheConsentAndOpensTheMainScreen() {
        // Asserting the restriction first proves that the click is what lifts it.
        assertTrue(PrivacyConfig.getInstance().isRestricted());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        privacy.findViewById(R.id.tv_agree).performClick();

        assertTrue(ConsentManager.getInstance().isAgreed());
        // Agreeing must store consent in ConsentManager and also lift the app's own restriction.
        assertFalse(PrivacyConfig.getInstance().isRestricted());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail rather than read as 0.
        assertEquals(0, next.getIntExtra("intent_key_from", -1));
        assertTrue(privacy.isFinishing());
    }
}
