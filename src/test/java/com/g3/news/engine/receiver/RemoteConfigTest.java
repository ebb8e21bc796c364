/*
 * Sends the config alarm's broadcast and polls AppPreferences and the external cache until the
 * server's values and the splash's title and icon files are in. It then checks the rest of the
 * stored config and that StartActivity shows those files. The A/B alarm's broadcast is sent twice:
 * first with the news server property pointed at an unreachable address, to show that a failed
 * request keeps the stored ad settings, then with the property restored, so the served configs
 * replace them.
 */
package com.g3.news.engine.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.StartActivity;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The config alarm's broadcast stores the server's config and the splash's files; the A/B
 * alarm's request stores the A/B service's configs, and leaves the stored settings when it fails.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void theConfigIsStoredAndTheSplashShowsItsFiles() throws Exception {
        // The app's own start is allowed to finish before the test sets its values.
        AppDriver.awaitAppStart();
        final Application app = RuntimeEnvironment.getApplication();
        final AppPreferences prefs = AppPreferences.getInstance();
        // The user turned the floating news on; the config's "launcher": 0 must not undo that.
        prefs.saveBoolean("RECONFIG_BY_USER_LOCKER", true);
        // Floating news is on in the default preferences too, so the last check of this block
        // shows that the config left it on.
        prefs.putDefaultBoolean(app.getString(R.string.key_news_suspension), true);

        app.sendBroadcast(new Intent("com.g3.news.repeat.request.start.data"));
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All four values are polled together because the test cannot tell which arrives
                // last. The remaining values are checked once these are in.
                return prefs.getInt("widget_fetch_news_interval", 0) == 60 && prefs.getInt("HOT_NEWS_QUERY_INTERVAL_TIME", 0) == 60
                        && new File(app.getExternalCacheDir(), "homepage_title.txt").exists()
                        && new File(app.getExternalCacheDir(), "homepage_icon.png").exists();
            }
        }));
        assertTrue(prefs.getBoolean("remark", false));
        assertTrue(prefs.getBoolean("notification_get", false));
        assertFalse(prefs.getBoolean("promote_fullscreen", true));
        assertEquals("9;18", prefs.getString("notificaiton_dailyre_time31", null));
        assertEquals(5, prefs.getInt("widget_get_news_count", 0));
        assertEquals(7, prefs.getInt("widget_start_fetch_news_time", 0));
        assertEquals(5, prefs.getInt("guide_read_count", 0));
        assertEquals(3, prefs.getInt("VIDEO_RECOMMEND_COUNT", 0));
        assertEquals("Tonight's top news", prefs.getString("notification_daily_eve", null));
        // Still true, even though the config sends "launcher": 0, because the user's own choice is
        // kept.
        assertTrue(prefs.getDefaultBoolean(app.getString(R.string.key_news_suspension), false));

        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("Good News Daily", ((TextView) splash.findViewById(R.id.start_title)).getText().toString());
        assertEquals("The top stories of the day", ((TextView) splash.findViewById(R.id.start_desc)).getText().toString());
        ImageView icon = (ImageView) splash.findViewById(R.id.start_icon);
        // A width of 48 shows that the stored icon file was decoded into the splash's image.
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // The A/B alarm's request: with its server out of reach the stored settings stay; answered,
        // the server's configs switch the slots on.
        prefs.setAdRate(5, 1);
        // Slot 5's rate is first set to 1 so a failed request can be seen to leave it alone. The
        // server property is then saved, pointed at port 1 on the local host where nothing
        // answers, and restored after the broadcast has run, so the second request reaches the
        // stub again.
        String server = System.getProperty("news.server");
        System.setProperty("news.server", "http://127.0.0.1:1/");
        app.sendBroadcast(new Intent("com.g3.news.abtest"));
        AppDriver.idle(500);
        System.setProperty("news.server", server);
        // The failed request left slot 5 off and its rate at 1.
        assertFalse(prefs.isAdOn(5));
        assertEquals(1, prefs.getAdRate(5));

        app.sendBroadcast(new Intent("com.g3.news.abtest"));
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.isAdOn(5) && prefs.isAdOn(2) && prefs.isLockerListAdOn();
            }
        }));
        // The served config replaced the rate of 1 with 3.
        assertEquals(3, prefs.getAdRate(5));
    }
}
