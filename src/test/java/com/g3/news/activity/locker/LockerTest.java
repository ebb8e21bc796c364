package com.g3.news.activity.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.engine.service.DataService;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The lock-screen news: the screen going off opens the locker, which lists the server's news.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerTest {

    @Test
    public void screenOffOpensTheLockerWithTheServersNewsWhoseArticlesOpenOverTheLock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_locker), true).commit();
        AppDriver.startService(DataService.class);

        final View root = screenOffToLocker().get().getWindow().getDecorView();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(root, "City marathon breaks its own record for runners").isEmpty();
            }
        }));

        AppDriver.clickText(root, "Ten photos from the night train across the mountains");
        Intent article = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1004", ((NewsBean) article.getParcelableExtra("NEWS")).getNewsId());
        assertTrue(article.getBooleanExtra("intent_extra_key_is_show_in_locker", false));
    }

    /**
     * Turns the screen off and shows the locker the app opens as the device does: it is paused while
     * the screen is dark and resumed when it lights.
     */
    static ActivityController<GoNewsLockerActivity> screenOffToLocker() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(100);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(GoNewsLockerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("intent_extra_key_is_show_in_locker", false));
        return Robolectric.buildActivity(GoNewsLockerActivity.class, intent).setup().pause().resume();
    }
}
