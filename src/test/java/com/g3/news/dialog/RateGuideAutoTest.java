/*
 * Seeds the preferences so the rate guide's reading rules are met: five reads against a threshold
 * of five, and three consecutive read dates ending today against three days. Starting the main
 * screen then shows the guide with the read count in its message. Yes on the first dialog and then
 * no on the second sets the show interval to 1. A pause and resume of the same activity afterwards
 * shows no dialog.
 */
package com.g3.news.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The rate prompt that comes by itself: once the reading rules are met, and not again the day it
 * was turned down.
 */
@RunWith(RobolectricTestRunner.class)
public class RateGuideAutoTest {

    @Test
    public void theGuideComesByItselfToAReaderOfEveryDayAndNotAgainAfterLater() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.saveBoolean("remark", true);
        prefs.saveInt("guide_read_count", 5);
        prefs.saveInt("guide_read_days", 3);
        prefs.saveInt("read_count", 5);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        String dates = format.format(day.getTime());
        // The two passes put the two days before today in front, giving three comma-separated
        // dates with the oldest first and today last.
        for (int i = 0; i < 2; i++) {
            day.add(Calendar.DATE, -1);
            dates = format.format(day.getTime()) + "," + dates;
        }
        prefs.saveString("guide_read_dates", dates);

        MainActivity main = AppDriver.startToMain();
        AppDriver.idle(200);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("You have read 5 news today.Are you having a good time in Top News?",
                ((TextView) guide.findViewById(R.id.guide_msg)).getText().toString());
        assertEquals(1, prefs.getInt("guide_show_times", 0));
        // Yes on the first dialog brings up a second one, where the negative button is tapped
        // next.
        RateGuideTest.tap(R.id.guide_positive);
        RateGuideTest.tap(R.id.guide_negative);
        assertEquals(1, prefs.getIntValue("guide_show_interval"));

        // Clearing the recorded dialogs makes the null check below see only a dialog raised by the
        // resume.
        ShadowDialog.reset();
        // Pausing and resuming the same activity reruns the main screen's resume path on the same
        // day, without a new launch.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppDriver.idle(200);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
