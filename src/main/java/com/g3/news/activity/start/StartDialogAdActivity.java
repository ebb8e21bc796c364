/*
 * Shows the start dialog ad that AdCacheManager supplies inside its own layout, as soon as the
 * activity is created. BaseAdActivity places the ad using getAdBean, getAdLayoutId and
 * getAdContainer.
 */
package com.g3.news.activity.start;

import android.os.Bundle;
import android.view.ViewGroup;

import com.g3.news.R;
import com.g3.news.activity.BaseAdActivity;
import com.g3.news.engine.ad.AdCacheManager;
import com.g3.news.entity.AppPreferences;

public class StartDialogAdActivity extends BaseAdActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_start_ad);
    super.onCreate(savedInstanceState);
    // showAd comes after setContentView, because getAdContainer looks up R.id.ad_container in that
    // layout.
    showAd();
  }

  @Override public com.evrotia.commerce.ad.bean.AdEvent getAdBean() {
    return AdCacheManager.getInstance().getStartDialogAd();
  }

  @Override protected void onAdShown() {
    // Unlike StartActivity, this keeps the base class handling and also records the show through
    // AppPreferences.
    super.onAdShown();
    // Tells the cache that the dialog ad was shown, before the preference counter is written.
    AdCacheManager.getInstance().onStartDialogAdShown();
    AppPreferences.getInstance().setAdShowTimes(5);
  }

  @Override public int getAdLayoutId() {
    return R.layout.start_dialog_ad_layout;
  }

  @Override public ViewGroup getAdContainer() {
    return (ViewGroup) findViewById(R.id.ad_container);
  }
}
