/*
 * Opens LockerGuideActivity with the first three news of the stub type-1 feed in its news extra
 * and checks that the first title appears in its pager. It then presses the confirm button. The
 * preferences must now hold the locker as switched on and flagged as the user's choice, and the
 * guide must finish.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The locker guide pages through news and its "turn on" button switches the locker on as the
 * user's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerGuideTest {

    @Test
    public void turningOnStoresTheLockerAsTheUsersChoice() throws Exception {
        // subList(0, 3) throws if the stub feed has fewer than three items. The copy into an
        // ArrayList is needed because putParcelableArrayListExtra takes an ArrayList.
        ArrayList<NewsBean> news = new ArrayList<>(
                AppDriver.await(ApiClient.getInstance().fetchNewsByType(1, null)).getItems().subList(0, 3));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockerGuideActivity.class)
                .putParcelableArrayListExtra("news", news);
        LockerGuideActivity activity = Robolectric.buildActivity(LockerGuideActivity.class, intent).setup().get();
        AppDriver.idle(300);
        assertFalse(AppDriver.texts(activity.findViewById(R.id.vp), news.get(0).getTitle()).isEmpty());

        // Asserting false first proves that the click, and not an earlier stored value, turns the
        // locker key on.
        assertFalse(AppPreferences.getInstance().getDefaultBoolean(activity.getString(R.string.key_locker), false));
        activity.findViewById(R.id.tv_ok).performClick();
        assertTrue(AppPreferences.getInstance().getDefaultBoolean(activity.getString(R.string.key_locker), false));
        // This separate flag is set along with the locker key and marks that the value came from
        // the user's tap.
        assertTrue(AppPreferences.getInstance().getBooleanValue("RECONFIG_BY_USER_LOCKER"));
        assertTrue(activity.isFinishing());
    }
}
