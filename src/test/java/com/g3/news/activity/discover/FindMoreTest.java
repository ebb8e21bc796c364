/*
 * Opens the discover list with from set to 1 and waits until the server's modules fill the
 * RecyclerView, then checks three channel names. It follows the Food channel from its row's button
 * and confirms this through ChannelManager. It then taps Travel and checks that the started intent
 * targets DiscoverNewsActivity with channel 18.
 */
package com.g3.news.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.data.ChannelManager;
import com.g3.news.entity.model.NewsChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * The discover list: the server's modules with their channels; a channel's button follows it and
 * a tap on the channel opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class FindMoreTest {

    @Test
    public void modulesListTheirChannelsWhichCanBeFollowedAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FindMoreActivity activity = Robolectric.buildActivity(FindMoreActivity.class,
                new Intent(app, FindMoreActivity.class).putExtra("from", 1)).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Food appearing means the rows are bound. Daily life and Travel are then checked
                // without waiting.
                return !AppDriver.texts(list, "Food").isEmpty();
            }
        }));
        assertFalse(AppDriver.texts(list, "Daily life").isEmpty());
        assertFalse(AppDriver.texts(list, "Travel").isEmpty());

        // The row is the parent of the Food text view, so the subscribe button found there is that
        // channel's own.
        final View foodRow = (View) AppDriver.texts(list, "Food").get(0).getParent();
        foodRow.findViewById(R.id.subscribe_btn).performClick();
        // The wait passes only for a stored, subscribed channel 13. A null result covers the time
        // before the follow is stored.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                NewsChannel food = ChannelManager.getInstance().findChannel(13);
                return food != null && food.isSubscribed();
            }
        }));

        // Clicking the channel's name rather than its button opens the channel. The intent carries
        // it in the discover_news_channel extra.
        AppDriver.clickText(list, "Travel");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoverNewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(18, ((NewsChannel) intent.getParcelableExtra("discover_news_channel")).getChannelId());
    }
}
