/*
 * Walks the first-follow screen. It waits for the server's welcome channels to appear in the flow
 * layout, picks three and confirms. The confirm button turns selected only with the third pick.
 * Confirming finishes the screen, stores exactly the three chosen channels as subscribed, and
 * starts MainActivity.
 */
package com.g3.news.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.data.ChannelManager;
import com.g3.news.entity.model.NewsChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The first-follow screen offers the server's welcome channels; three chosen and confirmed are
 * followed and the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstSubFlowTest {

    @Test
    public void threeChosenChannelsAreFollowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final FirstSubFlowActivity activity = Robolectric.buildActivity(FirstSubFlowActivity.class).setup().get();
        final View flow = activity.findViewById(R.id.flow_layout);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(flow, "Food").isEmpty();
            }
        }));
        View confirm = activity.findViewById(R.id.confirm_btn);
        // Two picks leave confirm unselected, and the third pick, Food, selects it.
        AppDriver.clickText(flow, "Sports");
        AppDriver.clickText(flow, "Travel");
        assertFalse(confirm.isSelected());
        AppDriver.clickText(flow, "Food");
        assertTrue(confirm.isSelected());

        // Confirming completes asynchronously. The store is read only once the activity is
        // finishing.
        confirm.performClick();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        List<String> followed = new ArrayList<>();
        for (NewsChannel channel : ChannelManager.getInstance().getSubscribedChannels()) {
            followed.add(channel.getName());
        }
        // The size check together with the three contains checks means the subscribed channels are
        // exactly the three picks and no others.
        assertEquals(3, followed.size());
        assertTrue(followed.contains("Sports") && followed.contains("Travel") && followed.contains("Food"));
        // MainActivity must be the next activity started, read from the application shadow after
        // confirmation.
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
