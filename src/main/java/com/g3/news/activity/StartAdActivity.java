/*
 * Shows the start-up ad held by AdManager on its own screen, and closes itself when the ad is
 * clicked or when there is nothing to show. onCreate takes the ad and binds it to the ad_rooter
 * view through showAd. It then subscribes to EventBus, so that PayloadItem events reported as
 * clicks reach onAdClickEvent. onDestroy removes that subscription.
 */
package com.g3.news.activity;

import android.os.Bundle;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.entity.AppPreferences;
import com.g3.news.util.AppUtils;
import com.g3.news.util.Logger;
import com.evrotia.commerce.ad.AdClickHandler;
import com.evrotia.commerce.ad.bean.AdEvent;
import com.evrotia.commerce.ad.bean.AdItem;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity to display ad on app start
 */

public class StartAdActivity extends BaseActivity {

    /**
     * Null means no start ad was available, in which case showAd finishes the activity at once.
     */
    private AdEvent adData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_ad);
        super.onCreate(savedInstanceState);
        adData = AdManager.getInstance().getStartAd();
        showAd();
        // This runs even when showAd has already called finish(), because finish() does not end
        // onCreate; the unregister call in onDestroy balances it.
        EventBus.getDefault().register(this);
    }

    /**
     * Bind ad data to views
     */
    private void showAd() {
        View adRoot = findViewById(R.id.ad_rooter);
        if (adData == null) {
            finish();
            return;
        }
        // type 2 is a facebook native ad, type 0 an offline ad
        if (adData.getAdType() == 2) {
            List<SdkAdSourceAdWrapper> sources = adData.getSdkAdSourceAdInfo().getAdViewList();
            // With a null or empty view list nothing is bound or reported, but the activity stays
            // open and the ad is still cleared below.
            if (sources != null && sources.size() > 0) {
                SdkAdSourceAdWrapper fbSource = sources.get(0);
                Object fbAd = fbSource.getAdObject();
                // Only a NativeAd object can be handed to bindFacebookNativeAd; any other ad
                // object is skipped.
                if (fbAd instanceof NativeAd) {
                    AdManager.bindFacebookNativeAd((NativeAd) fbAd, adRoot);
                    StatisticsManager.uploadAdShow(adData);
                    Logger.logInfo("startAdTest", "启动页fb广告展示");
                }
            }
        } else if (adData.getAdType() == 0) {
            if (adData.getAdInfoList() == null || adData.getAdInfoList().isEmpty()) {
                finish();
                return;
            }
            // Only the first list entry is shown, and the cast assumes type-0 entries are AdItem.
            final AdItem adItem = (AdItem) adData.getAdInfoList().get(0);
            AdManager.bindCommerceAdWithClick(adItem, adRoot, false);
            adRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that AppUtils.isFastClick flags are ignored; any other tap goes to
                    // AdClickHandler with the application context, and then the screen closes.
                    if (!AppUtils.isFastClick()) {
                        AdClickHandler.handleAdClick(NewsApplication.getAppContext(), adItem, "", null, false, false);
                        finish();
                    }
                }
            });
            StatisticsManager.uploadAdShow(adData);
            Logger.logInfo("startAdTest", "启动页离线广告展示");
        }
        // Reached for every non-null ad except a type-0 ad with no items, which returned above;
        // the AdManager copy is cleared while adData keeps its own reference.
        AdManager.getInstance().clearStartAd();
        AppPreferences.getInstance().setAdShowTimes(5);
    }

    /**
     * Reached for a PayloadItem click while this activity is subscribed; reports the click against
     * adData, which stays set after clearStartAd.
     */
    @Subscribe
    public void onAdClickEvent(PayloadItem event) {
        Logger.logInfo("startAdTest", "启动页fb广告点击");
        StatisticsManager.uploadAdClick(adData);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
