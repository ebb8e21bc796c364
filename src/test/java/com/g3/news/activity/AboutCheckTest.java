/*
 * Checks the About screen's manual update check in two parts. A check started on a page that is
 * then destroyed must never show a dialog, and a check on a live page must show the update dialog,
 * relabel the button and store the server's version code. The shadow choreographer is paused
 * first, so frame work advances only through the test's idle calls.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AboutCheckTest {

    @Test
    public void aManualCheckFindsTheServersNewerVersionAndKeepsIt() throws Exception {
        ShadowChoreographer.setPaused(true);
        // a page left while its check waits for the delay shows nothing afterwards
        ActivityController<AboutActivity> left = Robolectric.buildActivity(AboutActivity.class).setup();
        left.get().findViewById(R.id.checkUpdate).performClick();
        final View waiting = left.get().findViewById(R.id.checkUpdateProgressbar);
        // The visible progress bar confirms the check is pending before the page is torn down, so
        // the destroy really happens mid-check.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return waiting.getVisibility() == View.VISIBLE;
            }
        }));
        // After the page runs to destroy, 3 seconds of idle give the pending check time to
        // complete; no dialog may result from it.
        left.pause().stop().destroy();
        AppDriver.idle(3000);
        assertNull(ShadowDialog.getLatestDialog());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        final TextView check = (TextView) about.findViewById(R.id.checkUpdate);
        // The label before the check is compared with the label after it, which changes once the
        // server reports a newer version.
        assertEquals("Check for updates", check.getText().toString());
        check.performClick();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        }));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, AppDriver.texts(dialog.getWindow().getDecorView(), "New update available in Google Play! Update now?").size());
        assertEquals("Update New Version", check.getText().toString());
        // The stored online version code is the stub server's 47, saved as a side effect of the
        // manual check.
        assertEquals(47, AppPreferences.getInstance().getInt("version_code_online", 0));
    }
}
