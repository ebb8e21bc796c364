/*
 * Starts DataService, sets the floating news preference to true after the first start's default,
 * and registers a launcher as the app in front. It then unlocks, starts FloatingService and waits
 * for the bubble view the window manager holds to turn visible. A click on the bubble opens
 * DesktopNewsActivity, whose list must show news and, once scrolled to the end, an ad. Its More
 * menu leads to SettingsActivity. The static helpers set up the launcher, the foreground event and
 * the bubble lookup through Robolectric shadows.
 */
package com.g3.news.engine.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.SettingsActivity;
import com.g3.news.activity.desktop.DesktopNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

/**
 * The floating news bubble: shown over the home screen once the device is unlocked, it opens the
 * desktop news list.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingNewsTest {

    /**
     * The package name of the home-screen app that installLauncher registers.
     */
    static final String LAUNCHER = "com.example.launcher";

    @Test
    public void onTheHomeScreenTheBubbleOpensTheDesktopNewsWithAnAdAndASettingsMenu() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppDriver.startService(DataService.class);
        // the user turns the floating news on in the settings, after the app's first-start default
        final String key = app.getString(R.string.key_news_suspension);
        // The key's presence shows that the first start has written its default; the key is set to
        // true only after that.
        AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceManager.getDefaultSharedPreferences(app).contains(key);
            }
        });
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
        // A launcher is registered and reported as the app in front, so the bubble's home-screen
        // case applies.
        bringToFront(installLauncher());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppDriver.startService(FloatingService.class);
        // The bubble's view is taken from the window manager; the test then waits for it to become
        // visible.
        final View bubble = bubble();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bubble.getVisibility() == View.VISIBLE;
            }
        }));

        bubble.findViewById(R.id.iv_icon).performClick();
        DesktopNewsActivity desktop = AppDriver.next(DesktopNewsActivity.class);
        final RecyclerView list = (RecyclerView) desktop.findViewById(R.id.rv);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(list, "Watch: a street band plays the whole station awake").isEmpty();
            }
        }));
        // Scrolling to the last item brings the list's ad into view, which is found by its title.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.texts(list, "Travel Deals").isEmpty();
            }
        }));

        // More opens a popup menu, and its Settings entry starts SettingsActivity.
        AppDriver.clickText(desktop.getWindow().getDecorView(), "More");
        AppDriver.clickText(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), "Settings");
        AppDriver.next(SettingsActivity.class);
    }

    /** Makes a home-screen app the device's launcher; its package. */
    static String installLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // A home activity under LAUNCHER with a MAIN filter in the HOME and DEFAULT categories
        // resolves as the device's home app.
        ComponentName home = new ComponentName(LAUNCHER, LAUNCHER + ".Home");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        return LAUNCHER;
    }

    /** Records the app coming to the front, as the usage stats report it. */
    static void bringToFront(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        // A move-to-foreground event stamped now makes this package the latest to come to the
        // front.
        Shadows.shadowOf(usage).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** The bubble's window. */
    static View bubble() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Assumes that the bubble is the first view the window manager holds.
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().get(0);
    }
}
