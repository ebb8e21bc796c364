/*
 * Tracks how long the app is in the foreground and reports app enter and exit statistics, shared
 * by every activity that extends this class. A static counter counts live activities for which
 * isCountedActivity() is true; when onDestroy brings it to zero, an exit report of type 2 is sent.
 * A Home press on the activity in front sets a flag so that the next onStop sends an exit report
 * of type 1 instead. onResume and onPause add elapsed time to the stored totals "app_time" and
 * "app_enter_time", and each exit report reads the latter in seconds and resets it.
 */
package com.g3.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.g3.news.activity.desktop.DesktopNewsActivity;
import com.news.engine.UserInstallManager;
import com.g3.news.engine.homekey.HomeKeyCallback;
import com.g3.news.engine.homekey.HomeKeyWatcher;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.engine.video.ijkplayer.GifPlayerManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.util.Logger;

import java.util.ArrayList;

import rx.Subscription;

/**
 * Base activity that tracks usage time and reports app enter/exit statistics.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Shared by all subclasses: the number of counted activities created and not yet destroyed;
     * reaching zero in onDestroy is treated as leaving the app.
     */
    private static int activityCount = 0;
    /**
     * 7 marks "not yet chosen": onStart replaces it only while it is 7, so the first activity
     * started after an exit report fixes the entry type, and sendExitStats puts 7 back.
     */
    private static int enterType = 7;
    /**
     * Simple class name of the most recently started activity, compared in the Home handler to
     * tell whether this instance is the one in front.
     */
    private static String topActivityName;
    private HomeKeyWatcher homeWatcher;
    /**
     * Set in onStart and cleared once a Home press is reported, so further Home callbacks to this
     * instance report nothing until it starts again.
     */
    private String homeTargetName;
    /**
     * Consumed and reset by the next onStop.
     */
    private boolean homePressed = false;
    /**
     * Subclasses add their subscriptions here; onDestroy unsubscribes any still active and empties
     * the list.
     */
    protected ArrayList<Subscription> subscriptions;
    protected boolean showInLocker;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not distort the durations
     * measured in onPause.
     */
    private long resumeTime;

    public BaseActivity() {
        subscriptions = new ArrayList<>();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo("CurrentActivity", getClass().getSimpleName() + " " + getTaskId());

        if (isCountedActivity()) {
            ++activityCount;
            Logger.logInfo("ActivityList", "add " + activityCount);
        }

        // The watcher is registered for this instance and unregistered in onDestroy.
        homeWatcher = new HomeKeyWatcher(this, new HomeKeyCallback.HomeKeyCallbackAdapter() {
            @Override public void onHomeKey() {
                super.onHomeKey();
                if (homeTargetName != null) {
                    Logger.logInfo("home", homeTargetName);
                    if (homeTargetName.equals(DesktopNewsActivity.class.getSimpleName())) {
                        AppPreferences.getInstance().saveLong("DESKTOP_NEWS_HOME_PRESSED_TIME", System.currentTimeMillis());
                    }
                    // An activity left in the back stack keeps its own name while topActivityName
                    // has moved on to the newer one, so only the activity in front reports the
                    // Home press.
                    if (homeTargetName.equals(topActivityName)) {
                        StatisticsManager.getInstance().upload104Times();
                        UserInstallManager.getInstance().markFirstStartDone();

                        homePressed = true;
                        homeTargetName = null;
                    }
                }
            }
        });
    }

    @Override protected void onStart() {
        super.onStart();

        homeTargetName = getClass().getSimpleName();
        topActivityName = getClass().getSimpleName();

        if (enterType == 7) {
            enterType = getEnterType();
        }
    }

    @Override protected void onStop() {
        // A Home press takes priority: exit type 1 is sent and the tracked-time branch is skipped
        // for this stop.
        if (homePressed) {
            sendExitStats(1);
            homePressed = false;
        } else if (isEnterTimeTracked()) {
            long enterTime = AppPreferences.getInstance().getLongValue("app_enter_time") / 1000;
            AppPreferences.getInstance().saveLong("app_enter_time", 0);
            StatisticsManager.getInstance().upload518Basic("t000_app_enter", "-1", String.valueOf(enterType), "3", "-1", "-1", String.valueOf(enterTime));
        }

        super.onStop();
    }

    @Override protected void onDestroy() {
        if (homeWatcher != null) {
            homeWatcher.unregister();
        }
        if (subscriptions != null && subscriptions.size() > 0) {
            for (Subscription s : subscriptions) {
                if (s != null && !s.isUnsubscribed()) {
                    s.unsubscribe();
                }
            }
            subscriptions.clear();
        }

        // Example: with two counted activities open, the first destroy leaves 1 and sends nothing,
        // and the second leaves 0 and sends exit type 2.
        if (isCountedActivity()) {
            --activityCount;
            Logger.logInfo("ActivityList", "remove " + activityCount);
            if (activityCount == 0) {
                sendExitStats(2);
            }
        }

        super.onDestroy();
    }

    /**
     * Subclasses call this themselves; the window flags are added only when the extra is present
     * and true, and without the extra showInLocker keeps its current value.
     */
    protected void applyLockerFlags() {
        Intent intent = getIntent();
        if (intent.hasExtra("intent_extra_key_is_show_in_locker")) {
            showInLocker = intent.getBooleanExtra("intent_extra_key_is_show_in_locker",
                    false);
            if (showInLocker) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        }
    }

    @Override protected void onResume() {
        // Recorded before super.onResume, so the interval measured in onPause covers the whole
        // resumed period.
        resumeTime = SystemClock.elapsedRealtime();
        super.onResume();
    }

    @Override protected void onPause() {
        // Example: resumed at 10000 ms and paused at 13500 ms gives 3500 ms, added to "app_time"
        // and, for counted activities, to "app_enter_time".
        long currentDuration = SystemClock.elapsedRealtime() - resumeTime;
        long total = AppPreferences.getInstance().getLongValue("app_time") + currentDuration;
        AppPreferences.getInstance().saveLong("app_time", total);

        if (isCountedActivity()) {
            total = AppPreferences.getInstance().getLongValue("app_enter_time") + currentDuration;
            AppPreferences.getInstance().saveLong("app_enter_time", total);
        }

        super.onPause();
    }

    @Override public void onBackPressed() {
        // A video shown full screen consumes Back before the activity does: it goes back inline.
        if (GifPlayerManager.getFullScreenPlayer() != null) {
            GifPlayerManager.getFullScreenPlayer().toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Converts the stored milliseconds to whole seconds (12500 ms gives 12) and zeroes them before
     * uploading, so the same time is never sent twice. The final page type comes from the instance
     * that triggers the report. enterType goes back to 7 so the next start picks a fresh entry
     * type.
     */
    private void sendExitStats(int type) {
        long enterTime = AppPreferences.getInstance().getLongValue("app_enter_time") / 1000;
        AppPreferences.getInstance().saveLong("app_enter_time", 0);

        Logger.logInfo("sta_enter", enterType + " " + type + " " + enterTime);
        Logger.logInfo("sta_exit", "" + getFinalPageType());
        StatisticsManager.getInstance().upload518Basic("t000_app_enter", "-1", String.valueOf(enterType), String.valueOf(type), "-1", "-1", String.valueOf(enterTime));
        StatisticsManager.getInstance().upload518Basic("t000_app_finalpage", "-1", String.valueOf(getFinalPageType()), "-1", "-1", "-1", "-1");
        StatisticsManager.getInstance().upload104Times();

        enterType = 7;
    }

    protected int getEnterType() {
        return 7;
    }

    protected int getFinalPageType() {
        return 17;
    }

    protected boolean isCountedActivity() {
        return true;
    }

    protected boolean isEnterTimeTracked() {
        return false;
    }
}
