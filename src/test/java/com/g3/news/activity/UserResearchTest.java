/*
 * Starts the app with Travel chosen as a topic, then checks the main tabs at positions 1 to 4:
 * Video first, then the chosen Sports and Travel, then Tech.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.g3.news.AppDriver;
import com.g3.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserResearchTest {

    @Test
    public void theChosenTopicsComeRightAfterTheFirstThreeChannels() throws Exception {
        TabLayout tabs = (TabLayout) AppDriver.startToMain("Travel").findViewById(R.id.sliding_tabs);
        // Sports starts chosen; Travel is chosen here; Tech, the server's fourth channel, follows them.
        assertEquals("Video", tabs.getTabAt(1).getText().toString());
        // The chosen topics take positions 2 and 3, straight after Video.
        assertEquals("Sports", tabs.getTabAt(2).getText().toString());
        assertEquals("Travel", tabs.getTabAt(3).getText().toString());
        assertEquals("Tech", tabs.getTabAt(4).getText().toString());
    }
}
