package com.g3.news.engine.ad;

import com.evrotia.commerce.ad.bean.AdEvent;

/**
 * Ads kept for later screens. (Minimal: the video page ad's members, over AdLoader's cache;
 * helper B1 writes the fuller class with the start ads.)
 */
public class AdCacheManager {
    /**
     * The request code of the video page ad.
     */
    private static final int VIDEO_PAGE_AD = 4112;

    private AdCacheManager() {
    }

    public static AdCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AdEvent getCachedAdInfo() {
        return AdLoader.getInstance().getPreloadCacheAd(VIDEO_PAGE_AD);
    }

    public void removeCachedAd() {
        AdLoader.getInstance().removeFromCache(VIDEO_PAGE_AD);
    }

    private static final class InstanceHolder {
        private static final AdCacheManager INSTANCE = new AdCacheManager();
    }
}
