package com.g3.news.entity.event;

import com.facebook.ads.NativeAd;

import java.util.List;

/**
 * Facebook native ads loaded late for the ad request with the given request code.
 */
public class FbDiluteAdLoadedEvent {
    private final int mRequestCode;
    private final String mPlacement;
    private final List<NativeAd> mAds;

    public FbDiluteAdLoadedEvent(int requestCode, String placement, List<NativeAd> ads) {
        mRequestCode = requestCode;
        mPlacement = placement;
        mAds = ads;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String getPlacement() {
        return mPlacement;
    }

    public List<NativeAd> getAds() {
        return mAds;
    }
}
