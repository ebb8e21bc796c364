package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.consent.sdk.core.manager.ConsentManager;
import com.g3.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * A user who agreed before declines on the privacy screen: past the terms dialog and the second
 * confirmation the consent is withdrawn, the app's data cleared and the app ended.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyWithdrawTest {

    @Test
    public void anOldUserWhoWithdrawsHasTheDataClearedAndLeaves() {
        ConsentManager.getInstance().agree();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        privacy.findViewById(R.id.tv_disagress).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(privacy.getString(R.string.dialog_terms_content),
                Shadows.shadowOf(terms).getMessage().toString());
        // Back closes the terms without agreeing, which leads on to the second confirmation.
        terms.cancel();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", Shadows.shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ConsentManager.getInstance().isAgreed());
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(Shadows.shadowOf(activityManager).isApplicationUserDataCleared());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
