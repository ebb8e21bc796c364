package com.g3.news.engine.ad;

import com.evrotia.commerce.ad.bean.AdEvent;

/**
 * The cached ads that screens take for themselves, from AdManager's preload slots: the start ad
 * for the start dialog, the news detail ad for the video page.
 */
public class AdCacheManager {

    private static final AdCacheManager INSTANCE = new AdCacheManager();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null when no start ad younger than an hour is cached.
     */
    public AdEvent getStartDialogAd() {
        return AdManager.getInstance().getStartAd();
    }

    /**
     * A shown start ad is not shown again.
     */
    public void onStartDialogAdShown() {
        AdManager.getInstance().clearStartAd();
    }

    public AdEvent getCachedAdInfo() {
        return AdManager.getInstance().getNewsDetailAd();
    }

    public void removeCachedAd() {
        AdManager.getInstance().clearNewsDetailAdCache();
    }
}
