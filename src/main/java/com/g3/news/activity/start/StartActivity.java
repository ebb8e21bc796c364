/*
 * Runs the launch screen, which picks one of three exits: the privacy screen, the main screen, or
 * a full-screen start ad shown before the main screen. When AdCacheManager is already initialized,
 * the start ad decides the route. Otherwise the splash views are shown and PrivacyChecker's result
 * chooses between the privacy screen and initializing the app before going to main. A Handler on
 * the main looper posts one shared navigateRunnable for both the ad timeout and the cancel button,
 * and onDestroy removes it.
 */
package com.g3.news.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.activity.BaseAdActivity;
import com.g3.news.activity.PrivacyActivity;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.engine.ad.AdCacheManager;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.SettingsStore;
import com.privacy.check.sdk.callback.CheckCallbacks;
import com.privacy.check.sdk.core.PrivacyChecker;

public class StartActivity extends BaseAdActivity {

  protected static final String TAG = StartActivity.class.getName();

  /**
   * Sent to MainActivity as "intent_key_from": it stays 0 on the privacy-check path and becomes 1
   * once checkStartAd runs.
   */
  private int from = 0;
  /**
   * Set only when the ad is clicked, so onRestart knows the timed navigation was cancelled and
   * must be posted again.
   */
  private boolean paused = false;

  private Runnable navigateRunnable = new Runnable() {
    @Override
    public void run() {
      // navigateToMain already finishes the activity, so the finish after it has no further
      // effect.
      navigateToMain();
      finish();
    }
  };

  private Handler handler = new Handler(Looper.getMainLooper());

  @Override protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_start);
    super.onCreate(savedInstanceState);

    if (AdCacheManager.getInstance().isInitialized()) {
      checkStartAd();
    } else {
      showStartViews();
      PrivacyChecker.getInstance().check(new CheckCallbacks.ResultCallback() {
        @Override public void onResult(boolean result) {
          if (result) {
            navigateToPrivacy();
          } else {
            // The application is initialized before the ad cache, and only when the privacy check
            // returns false.
            NewsApplication.getInstance().init();
            initApp();
            navigateToMain();
          }
        }
      });
    }
  }

  private void initApp() {
    AdCacheManager.getInstance().init(NewsApplication.getInstance());
  }

  private void checkStartAd() {
    from = 1;
    // When a start dialog ad is due, no splash ad is shown and MainActivity opens through
    // AdCacheManager instead.
    if (AdCacheManager.getInstance().shouldShowStartDialogAd(context)) {
      openMainActivity();
      finish();
    } else {
      showSplashAd();
    }
  }

  private void showSplashAd() {
    showAd();
    findViewById(R.id.ad_cancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Posts the shared runnable with no delay. The 5000 ms post from below may still be
        // pending, and onDestroy removes it.
        navigateDelayed(0);
        StatisticsManager.getInstance()
            .event("c000_startpage_aclz")
            .upload();
      }
    });
    // 5 * 1000 = 5000 ms, so the splash ad closes itself after five seconds unless it is clicked
    // or cancelled.
    navigateDelayed(5 * 1000);
  }

  private void openMainActivity() {
    Intent intent = new Intent(NewsApplication.getInstance(), MainActivity.class);
    intent.putExtra("intent_key_from", 1);
    AdCacheManager.getInstance()
        .startActivityWithAd(NewsApplication.getInstance(), 6, intent, null);
  }

  private void showStartViews() {
    findViewById(R.id.start_wallpaper).setVisibility(View.VISIBLE);
    findViewById(R.id.start_icon).setVisibility(View.VISIBLE);
    findViewById(R.id.start_title).setVisibility(View.VISIBLE);
    findViewById(R.id.start_desc).setVisibility(View.VISIBLE);
  }

  private void navigateDelayed(long delay) {
    handler.postDelayed(navigateRunnable, delay);
  }

  @Override public com.evrotia.commerce.ad.bean.AdEvent getAdBean() {
    return AdCacheManager.getInstance().getStartFullAd();
  }

  @Override public int getAdLayoutId() {
    return R.layout.start_full_ad_layout;
  }

  @Override public ViewGroup getAdContainer() {
    return (ViewGroup) findViewById(R.id.ad_container);
  }

  @Override protected void onAdShown() {
    AdCacheManager.getInstance().onStartFullAdShown();
    SettingsStore.getInstance().save("start_page_full_ad_show", System.currentTimeMillis());
  }

  /**
   * Back is ignored, so the screen is left only through the timer, the cancel button or the other
   * navigation paths.
   */
  @Override public void onBackPressed() {

  }

  private void navigateToMain() {
    Intent i = new Intent(this, MainActivity.class);
    i.putExtra("intent_key_from", from);
    startActivity(i);
    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    finish();
  }

  private void navigateToPrivacy() {
    Intent i = new Intent(this, PrivacyActivity.class);
    startActivity(i);
    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    finish();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    handler.removeCallbacks(navigateRunnable);
  }

  @Override protected void onAdClicked() {
    paused = true;
    // Cancels the pending timeout so the activity stays in place while the user is away at the ad.
    // removeCallbacks drops every queued copy of the runnable.
    handler.removeCallbacks(navigateRunnable);
  }

  @Override protected void onRestart() {
    super.onRestart();
    if (paused) {
      // Runs on the return from the clicked ad and goes straight to the main screen.
      navigateDelayed(0);
    }
  }
}
