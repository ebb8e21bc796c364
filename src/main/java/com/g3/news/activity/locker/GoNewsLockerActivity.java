/*
 * Full-screen lock-screen host that shows a single LockerFragment and keeps a static reference to
 * the live instance for other code to reach. It reports how long each visible stretch lasted. It
 * posts an event whenever it finishes. Every activity it launches gets a show-in-locker extra and
 * is routed through AdIntentFilter.
 */
package com.g3.news.activity.locker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.g3.news.R;
import com.g3.news.activity.BaseActivity;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.bean.SelectableItem;
import com.g3.news.util.AdIntentFilter;
import com.g3.news.util.AppUtils;
import com.g3.news.util.FragmentUtils;
import com.g3.news.util.Logger;
import com.g3.news.util.SecurityUtils;

import org.greenrobot.eventbus.EventBus;

public class GoNewsLockerActivity extends BaseActivity {

    private long resumedAt;
    /**
     * Holds the latest created instance; onDestroy clears it only if it still points at the dying
     * one.
     */
    private static Activity sActivity;

    public static Activity getInstance() {
        return sActivity;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        // Window flags are applied before super.onCreate so the first frame already carries them.
        applyLockerFlags();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_go_news_locker);

        boolean isLocked = SecurityUtils.isDeviceLocked(this);

        Logger.logInfo("GONews", "系统锁屏:" + isLocked);

        LockerFragment lockerFragment = (LockerFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // On recreation the fragment manager restores the old fragment, so a new one is added only
        // when none is found.
        if (lockerFragment == null) {
            lockerFragment = LockerFragment.newInstance();
            FragmentUtils.replaceFragment(getSupportFragmentManager(), lockerFragment, R.id.fl_content);
        }
        sActivity = this;
        Logger.logInfo("GONews", "GoNewsLockerActivity onCreate");
    }

    @Override protected int getFinalPageType() {
        return 16;
    }

    @Override protected boolean isCountedActivity() {
        return false;
    }

    @Override protected void onStart() {
        super.onStart();
        Logger.logInfo("GONews", "GoNewsLockerActivity onStart");
    }

    @Override protected void onResume() {
        super.onResume();
        Logger.logInfo("GONews", "GoNewsLockerActivity onResume");
        resumedAt = SystemClock.elapsedRealtime();
    }

    @Override protected void onPause() {
        super.onPause();
        Logger.logInfo("GONews", "GoNewsLockerActivity onPause");
        // Seconds are cut down by integer division: 2500 ms gives 2, while 800 ms gives 0 and
        // nothing is uploaded.
        long duration = SystemClock.elapsedRealtime() - resumedAt;
        duration = duration / 1000; // ms to s
        if (duration > 0) {
                StatisticsManager.getInstance()
                        .upload518Basic("t000_locker_time", "-1",
                                "-1", "-1",
                                "-1", "-1",
                                String.valueOf(duration));
        }
    }

    @Override protected void onStop() {
        super.onStop();
        Logger.logInfo("GONews", "GoNewsLockerActivity onStop");
    }

    @Override protected void onDestroy() {

        // An older instance destroyed after a newer one was created must not wipe the newer
        // reference.
        if (sActivity == this) {
            sActivity = null;
        }

        super.onDestroy();

        Logger.logInfo("GONews", "GoNewsLockerActivity onDestroy");
        AppUtils.clearInputMethodRefs(this);
    }

    @Override public void finish() {
        Logger.logInfo("netchecktest","锁屏事件发送");
        // Every finish, whether from back-navigation paths, a market link or request code 111,
        // posts a SelectableItem to the default EventBus.
        EventBus.getDefault().post(new SelectableItem());
        super.finish();
    }

    // 禁用返回键
    @Override public void onBackPressed() {
    }

    // 统一设置showInLocker参数的值
    @Override public void startActivity(Intent intent) {
        Logger.logInfo("GONews", "locker startActivity set show in locker is true");
        intent.putExtra(
                "intent_extra_key_is_show_in_locker", true);
        // setFlags replaces any flags the caller set, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The intent may be rewritten here before launch, and the market-link check below inspects
        // the intent after that rewrite.
        AdIntentFilter.redirectAdIntent(this, intent);
        super.startActivity(intent);

        // 直接打开market后finish
        if (AdIntentFilter.isMarketLink(intent)) {
            finish();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from a launch made with request code 111 closes the locker.
        if (requestCode == 111) {
            finish();
        }
    }

}
