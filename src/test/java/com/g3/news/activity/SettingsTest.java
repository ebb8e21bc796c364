/*
 * Starts the app at the main feed, where the first news has no left margin, then opens settings
 * from the drawer and picks Cards as the list style. The settings screen's result is fed to the
 * main screen's result callback. After a second of idling, the feed must show the same news with a
 * left margin above zero. The margin is read from the list row that holds the title.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen, opened from the drawer: a new list style comes back to the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String TITLE = "City marathon breaks its own record for runners";

    @Test
    public void theCardStyleChosenInSettingsReloadsTheFeedInCards() throws Exception {
        MainActivity main = AppDriver.startToMain();
        assertTrue(AppDriver.showsTitle(main, TITLE));
        // A margin of 0 is the plain list style the app starts with.
        assertEquals(0, itemMargin(main));
        AppDriver.drawerItem(main, R.id.side_settings);
        SettingsActivity settings = AppDriver.next(SettingsActivity.class);
        SettingsScreen.click(settings, R.string.key_list_style, "List style");
        ListView styles = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Cards", styles.getAdapter().getItem(1).toString());
        // Taps row 1 of the style dialog, the Cards entry checked just above.
        styles.performItemClick(styles.getAdapter().getView(1, null, styles), 1, 1);
        AppDriver.idle(200);
        assertEquals(1, AppDriver.texts(settings.findViewById(R.id.fragment), "Cards").size());
        settings.findViewById(R.id.back).performClick();

        // Hands the settings screen's result to the main screen, as the platform would on return,
        // so that main reloads the feed in the new style.
        Shadows.shadowOf(main).receiveResult(settings.getIntent(), Shadows.shadowOf(settings).getResultCode(),
                Shadows.shadowOf(settings).getResultIntent());
        AppDriver.idle(1000);
        assertTrue(AppDriver.showsTitle(main, TITLE));
        assertTrue(itemMargin(main) > 0);
    }

    /** The left margin of the feed's first news: cards stand off the screen's edge. */
    private static int itemMargin(MainActivity main) {
        View view = AppDriver.texts(AppDriver.currentPage(main), TITLE).get(0);
        // Climbs from the title to the row whose parent is the RecyclerView, since that row
        // carries the margin.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }
}
