/*
 * Holds a list of loaded Facebook native ads together with the time they were loaded; both are
 * plain settable fields with no checks.
 */
package com.g3.news.entity.model;

import com.facebook.ads.NativeAd;

import java.util.List;

/**
 * Fb广告稀释
 */

public class FbDiluteAdsBean {

    private List<NativeAd> mFbAds;

    public List<NativeAd> getFbAds() {
        return mFbAds;
    }

    public void setFbAds(List<NativeAd> fbAds) {
        mFbAds = fbAds;
    }

    public void setAdsLoadedTime(long adsLoadedTime) {
        mAdsLoadedTime = adsLoadedTime;
    }

    public long getAdsLoadedTime() {
        return mAdsLoadedTime;
    }

    private long mAdsLoadedTime;
}
