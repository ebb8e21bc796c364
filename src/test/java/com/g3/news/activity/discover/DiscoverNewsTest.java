/*
 * Opens the page of the Food channel (id 13), found in the server's module 1 list, and waits for
 * its news. It then follows and unfollows the channel. Following is checked in three places: the
 * button's selected state, the channel stored in ChannelManager, and the notification icon.
 * Unfollowing must remove the stored channel and hide the icon again.
 */
package com.g3.news.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.data.ChannelManager;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.model.NewsChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * A channel's page shows the channel's news; its button follows the channel (stored, with the
 * notification switch shown) and unfollows it again.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverNewsTest {

    @Test
    public void theChannelsNewsShowAndTheChannelIsFollowedAndUnfollowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewsChannel food = null;
        // Keeps the channel whose id is 13. If none matches, food stays null and start is given
        // null.
        for (NewsChannel channel : AppDriver.await(ApiClient.getInstance().getModuleChannels(1))) {
            if (channel.getChannelId() == 13) {
                food = channel;
            }
        }
        // Started through the activity's own start helper with the application context, then
        // picked up with AppDriver.next.
        DiscoverNewsActivity.start(app, food, 1);
        final DiscoverNewsActivity activity = AppDriver.next(DiscoverNewsActivity.class);
        assertEquals("Food", ((TextView) activity.findViewById(R.id.channel_name)).getText().toString());
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(activity.findViewById(R.id.fragment_container), "Bakers bring back the rye loaf").isEmpty();
            }
        }));

        final View follow = activity.findViewById(R.id.subscribe_btn);
        // Following completes asynchronously. Once the button is selected, the channel is stored
        // as subscribed with channel type 3 and the toast confirms it.
        follow.performClick();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follow.isSelected();
            }
        }));
        NewsChannel stored = ChannelManager.getInstance().findChannel(13);
        assertTrue(stored.isSubscribed());
        assertEquals(3, stored.getChannelType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notification_icon).getVisibility());
        assertEquals("You follow this channel now", ShadowToast.getTextOfLatestToast());

        // The second tap unfollows. The store is read only after the button is both unselected and
        // enabled again.
        follow.performClick();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !follow.isSelected() && follow.isEnabled();
            }
        }));
        // Unfollowing removes the channel from ChannelManager, so findChannel returns null rather
        // than an unsubscribed channel.
        assertNull(ChannelManager.getInstance().findChannel(13));
        assertEquals(View.GONE, activity.findViewById(R.id.notification_icon).getVisibility());
    }
}
