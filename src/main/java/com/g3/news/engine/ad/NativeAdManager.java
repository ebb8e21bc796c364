package com.g3.news.engine.ad;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.g3.news.R;
import com.g3.news.util.Logger;

import java.util.List;

/**
 * Facebook native ads that arrive after an ad view is shown, kept by request code and shown in
 * the view's secondary ad slot (R.id.native_ad).
 */
public class NativeAdManager {

    private final SparseArray<List<NativeAd>> mAds = new SparseArray<>();

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean hasAds(int requestCode) {
        List<NativeAd> ads = mAds.get(requestCode);
        return ads != null && !ads.isEmpty();
    }

    public List<NativeAd> getAds(int requestCode) {
        return mAds.get(requestCode);
    }

    /**
     * Shows the first of the ads in the ad view's secondary slot, if the view's layout has one.
     */
    public void bindAds(ViewGroup adView, List<NativeAd> ads, int requestCode) {
        View slot = adView.findViewById(R.id.native_ad);
        if (slot == null || ads == null || ads.isEmpty()) {
            return;
        }
        AdManager.bindFacebookNativeAd(ads.get(0), slot);
        slot.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps ads just loaded for the request code and shows them in the ad view.
     */
    public void bindLoadedAds(ViewGroup adView, List<NativeAd> ads, int requestCode, String placement) {
        Logger.logDebug("NativeAdManager", "ads loaded for " + requestCode + " at " + placement);
        mAds.put(requestCode, ads);
        bindAds(adView, ads, requestCode);
    }

    private static final class InstanceHolder {
        private static final NativeAdManager INSTANCE = new NativeAdManager();
    }
}
