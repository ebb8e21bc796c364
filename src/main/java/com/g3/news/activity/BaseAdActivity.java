package com.g3.news.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.util.AppUtils;
import com.evrotia.commerce.ad.AdClickHandler;
import com.evrotia.commerce.ad.bean.AdEvent;
import com.evrotia.commerce.ad.bean.AdItem;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A screen that shows one cached ad, as StartAdActivity does: the subclass names the ad, the
 * layout it is bound into and the container that layout goes in. showAd binds a Facebook native
 * ad or an offline ad and reports the show; a click is reported and then handed to onAdClicked.
 */
public abstract class BaseAdActivity extends BaseActivity {

    private AdEvent mAdBean;

    public abstract int getAdLayoutId();

    public abstract ViewGroup getAdContainer();

    public abstract AdEvent getAdBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * With no ad, or none that can be shown, the screen closes.
     */
    protected void showAd() {
        mAdBean = getAdBean();
        if (mAdBean == null) {
            finish();
            return;
        }
        View adView = LayoutInflater.from(this).inflate(getAdLayoutId(), getAdContainer(), false);
        // type 2 is a facebook native ad, type 0 an offline ad
        if (mAdBean.getAdType() == 2) {
            List<SdkAdSourceAdWrapper> sources = mAdBean.getSdkAdSourceAdInfo().getAdViewList();
            if (sources == null || sources.isEmpty() || !(sources.get(0).getAdObject() instanceof NativeAd)) {
                finish();
                return;
            }
            AdManager.bindFacebookNativeAd((NativeAd) sources.get(0).getAdObject(), adView);
        } else if (mAdBean.getAdType() == 0 && mAdBean.getAdInfoList() != null
                && !mAdBean.getAdInfoList().isEmpty()) {
            final AdItem adItem = mAdBean.getAdInfoList().get(0);
            AdManager.bindCommerceAdWithClick(adItem, adView, false);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isFastClick()) {
                        AdClickHandler.handleAdClick(getApplicationContext(), adItem, "", null, false, false);
                        onAdClick();
                    }
                }
            });
        } else {
            finish();
            return;
        }
        getAdContainer().addView(adView);
        onAdShown();
    }

    /**
     * The ad is on screen.
     */
    protected void onAdShown() {
        StatisticsManager.uploadAdShow(mAdBean);
    }

    /**
     * The ad was clicked: the screen closes.
     */
    protected void onAdClicked() {
        finish();
    }

    /**
     * A Facebook ad's click arrives as the event AdLoader posts.
     */
    @Subscribe
    public void onAdClickEvent(PayloadItem event) {
        onAdClick();
    }

    private void onAdClick() {
        StatisticsManager.uploadAdClick(mAdBean);
        onAdClicked();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
