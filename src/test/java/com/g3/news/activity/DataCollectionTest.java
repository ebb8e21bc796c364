/*
 * Opens the data collection screen from a bare activity and switches collection off. It confirms
 * that the switch waits for the dialog, then accepts the dialog. It checks the toast, the closed
 * dialog, the switch and the SDK's own enabled flag.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.privacy.sdk.collect.manager.DataCollectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The data collection screen: switching collection off asks first, then deletes the collected
 * data.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {

    @Test
    public void switchingOffDeletesTheCollectedData() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is launched through its start method and then fetched as the next started
        // activity.
        DataCollectionActivity.start(caller);
        DataCollectionActivity screen = AppDriver.next(DataCollectionActivity.class);
        CheckBox box = (CheckBox) screen.findViewById(R.id.cb_switch);
        // Collection starts switched on.
        assertTrue(box.isChecked());

        box.performClick();
        // The switch stays on while the dialog asks.
        assertTrue(box.isChecked());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is compared with the string resource, so the test follows whatever text the
        // resource holds.
        assertEquals(screen.getString(R.string.dialog_close_permission_confirm_content),
                Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the deletion work posted by the confirm click.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Your data has been deleted", ShadowToast.getTextOfLatestToast());
        // The dialog is closed after confirming, not left open behind the toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Collection is off now, on the switch and in the SDK.
        assertFalse(box.isChecked());
        assertFalse(DataCollectionManager.getInstance().isEnabled());
    }
}
