/*
 * Moves one channel out of the subscribed set and back through the editor, comparing the tab
 * titles after each move. moveChannel opens the editor with the more-tabs button, taps the channel
 * in the chosen grid and presses the same button to close the editor. It then waits until the
 * editor has no children, because the channels are saved only when the closing animation ends.
 * names reads the tab titles in tab order.
 */
package com.g3.news.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import com.g3.news.AppDriver;
import com.g3.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The channel editor behind the "more tabs" button: the tabs follow the channels moved in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditorTest {

    @Test
    public void aChannelTakenOutAndPutBackComesLastAmongTheTabs() throws Exception {
        MainActivity main = AppDriver.startToMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        // These are the eight tabs at start, in the order the later lists are compared against.
        assertEquals(Arrays.asList("For You", "Video", "Sports", "Tech", "Politics", "Travel", "Entertainment", "Food"),
                names(tabs));

        // Tapping the channel in the subscribed grid removes its tab, and the remaining tabs keep
        // their order.
        moveChannel(main, R.id.subscribed_channels, "Politics");
        assertEquals(Arrays.asList("For You", "Video", "Sports", "Tech", "Travel", "Entertainment", "Food"), names(tabs));

        // Tapped in the other grid, the channel comes back at the end instead of at its old fifth
        // place.
        moveChannel(main, R.id.other_channels, "Politics");
        assertEquals(Arrays.asList("For You", "Video", "Sports", "Tech", "Travel", "Entertainment", "Food", "Politics"),
                names(tabs));
    }

    /** Opens the editor, taps the channel in the given grid and closes the editor again. */
    private static void moveChannel(MainActivity main, int grid, String channel) throws Exception {
        main.findViewById(R.id.more_tabs).performClick();
        // The 500 ms idle gives the opening editor time to lay out its grids before a title is
        // searched in them.
        AppDriver.idle(500);
        final ViewGroup editor = (ViewGroup) main.findViewById(R.id.channels_editor);
        // The grid id decides which of the two lists the title is searched in.
        AppDriver.clickText(editor.findViewById(grid), channel);
        main.findViewById(R.id.more_tabs).performClick();
        // The editor saves the channels when its closing animation ends.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.getChildCount() == 0;
            }
        }));
    }

    private static List<String> names(TabLayout tabs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // getText returns a CharSequence; toString makes the entries compare equal to the
            // plain strings in the expected lists.
            names.add(tabs.getTabAt(i).getText().toString());
        }
        return names;
    }
}
