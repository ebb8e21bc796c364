/*
 * Checks that a channel marked as subscribed shows up on the following screen and opens its own
 * page. The channel is saved through the shared ChannelManager singleton before FollowingActivity
 * is built. The test then looks for the channel's name in the list and taps it. It checks through
 * Robolectric's record of started activities that DiscoverNewsActivity starts carrying that
 * channel.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.discover.DiscoverNewsActivity;
import com.g3.news.data.ChannelManager;
import com.g3.news.entity.model.NewsChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The following page lists the channels followed; a tap opens the channel's page.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowingTest {

    @Test
    public void theFollowedChannelIsListedAndOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewsChannel travel = new NewsChannel(18, "Travel", 0);
        travel.setSubscribed(true);
        travel.setChannelType(3);
        // The channel is saved before the activity is built, so it is already stored when the
        // screen sets up its list.
        ChannelManager.getInstance().saveChannel(travel);

        FollowingActivity activity = Robolectric.buildActivity(FollowingActivity.class).setup().get();
        // Gives pending work 300 ms to run so the list has rows before it is searched for the
        // name.
        AppDriver.idle(300);
        View list = activity.findViewById(R.id.following_list);
        assertFalse(AppDriver.texts(list, "Travel").isEmpty());

        AppDriver.clickText(list, "Travel");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoverNewsActivity.class.getName(), intent.getComponent().getClassName());
        // The id 18 given to the constructor must come back in the parcelable extra, which shows
        // the tapped row's own channel is passed on.
        assertEquals(18, ((NewsChannel) intent.getParcelableExtra("discover_news_channel")).getChannelId());
    }
}
