/*
 * Starts the app from the launcher to the main screen and checks that the selected first tab shows
 * its channel's news. It then selects the Food tab and checks that it shows its own headline and
 * not one from another channel.
 */
package com.g3.news.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import com.g3.news.AppDriver;
import com.g3.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, from the launcher to the main feed, and the feed itself, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFeedTest {

    @Test
    public void theStartShowsTheFirstChannelsNewsAndEachTabItsOwn() throws Exception {
        MainActivity main = AppDriver.startToMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        // The test waits for a first-channel headline before it reads which tab is selected.
        assertTrue(AppDriver.showsTitle(main, "City marathon breaks its own record for runners"));
        assertEquals("For You", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        tabs.getTabAt(tabIndex(tabs, "Food")).select();
        assertTrue(AppDriver.showsTitle(main, "Bakers bring back the rye loaf"));
        // A headline from another channel must be absent, which shows that the tab lists its own
        // news rather than the first tab's.
        assertFalse(AppDriver.shownTitles(main).contains("Local team wins the cup final on penalties"));
    }

    private static int tabIndex(TabLayout tabs, String name) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.contentEquals(tabs.getTabAt(i).getText())) {
                return i;
            }
        }
        // An unknown name fails the test instead of returning an index that would select a wrong
        // tab.
        throw new AssertionError("no tab " + name);
    }
}
