/*
 * Opens settings through SettingsScreen and checks two rows that take effect at once. Switching on
 * the floating window must start FloatingService. Cancelling the usage-access prompt that follows
 * must stop the service and store the switch as off. Moving the font bar to 4 must show Extra
 * large and store 4 under font_size.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.engine.service.FloatingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings that act at once: the floating news window and the font size.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPreferencesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theFloatingWindowSwitchStartsItsServiceAndCancellingTheAccessPromptStopsIt() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        // Drops services started while the screen opened, so the next started service is the one
        // from the switch.
        Shadows.shadowOf(app).clearStartedServices();
        SettingsScreen.click(settings, R.string.key_news_suspension, "Floating news window");
        assertEquals(FloatingService.class.getName(),
                Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Without usage access the app asks for it; cancelling turns the window off again.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(100);
        assertEquals(FloatingService.class.getName(),
                Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The default of true means false must really be stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("news_suspension", true));
    }

    @Test
    public void theFontSizeShowsTheLevelArticlesUseAndTheBarChangesIt() throws Exception {
        View fragment = SettingsScreen.open().findViewById(R.id.fragment);
        // With nothing stored, articles use level 2 (NewsDetailFont).
        assertEquals(1, AppDriver.texts(fragment, "Medium").size());
        ((SeekBar) fragment.findViewById(R.id.seek_bar)).setProgress(4);
        // setProgress from code still calls the bar's change listener, which updates the label and
        // the stored value checked below.
        assertEquals(1, AppDriver.texts(fragment, "Extra large").size());
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(app).getInt("font_size", 0));
    }
}
