/*
 * Loads ads through the commerce ad SDK, keyed by a request code, and reports results as EventBus
 * events. Each load first checks virtualAdIds, where a present key means a request for that code
 * is in flight. fetchAdFromSdk maps the code to a virtual ad id, marks it pending and builds the
 * SDK request with a listener. That listener clears the pending mark on success or failure, then
 * posts events and, for preloads, stores the ad in adCache. A cached ad counts as fresh for one
 * hour from a timestamp kept in the "sp_go_ad" preferences.
 */
package com.g3.news.engine.ad;

import android.content.Context;
import android.util.Log;

import com.g3.news.R;
import com.g3.news.data.PrefsManager;
import com.news.engine.BuyChannelHelper;
import com.news.engine.UserInstallManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.AdItem;
import com.g3.news.entity.bean.AdItemWrapper;
import com.g3.news.entity.bean.CountItem;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.util.Logger;
import com.evrotia.commerce.ad.loader.listener.AdLoadListener;
import com.evrotia.commerce.ad.sdk.MoPubAdConfig;
import com.evrotia.commerce.ad.sdk.MoPubNativeConfig;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdLoader {

    /**
     * Last loaded ad per request code. It is only returned together with a nonzero timestamp in
     * "sp_go_ad"; an entry without one is neither returned nor evicted.
     */
    private HashMap<Integer, com.evrotia.commerce.ad.bean.AdEvent> adCache = new HashMap<>();
    /**
     * Maps request codes to virtual ad ids, and a present key means a request is pending. Only
     * onAdLoaded and onAdLoadFailed remove keys, so until one of them runs, later loads for that
     * code are skipped.
     */
    private Map<Integer, Integer> virtualAdIds = new ConcurrentHashMap<>();

    private AdLoader() {
    }

    /**
     * The holder class is initialized on the first call, which creates the single instance then.
     */
    public static AdLoader getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final AdLoader instance = new AdLoader();
    }

    /**
     * @param context     context
     * @param requestCode requestCode
     * @param position    position
     * @param layoutId    if need custom layout, layoutId should be greater than zero
     */
    public void loadAdWithLayout(Context context, int requestCode, int position, int layoutId) {
        // A second load for a code already in flight only logs; no new SDK request is made.
        if (isRequestPending(requestCode)) {
            Log.d("GONews", "load ad task" + " requestCode = " + requestCode + " has add");
        } else {
            // Direct loads always post result events and never fill the preload cache.
            fetchAdFromSdk(context, false, true, requestCode, position, layoutId);
            Log.d("GONews", "load ad from sdk");
        }
    }

    public void loadAd(Context context, int requestCode, int position) {
        // Layout id 0 fails the layoutId > 0 check, so no custom MoPub layout is attached.
        loadAdWithLayout(context, requestCode, position, 0);
    }

    /**
     * @param context     context
     * @param force       是否发送广告加载结果事件
     * @param requestCode requestCode
     */
    public void preloadAd(Context context, boolean force, int requestCode) {
        if (isRequestPending(requestCode)) {
            Log.d("GONews", "preload ad task" + " requestCode = " + requestCode + " has add");
        } else {
            Log.d("GONews", "preload ad");
            // Also evicts an expired entry as a side effect before a new preload starts.
            if (hasValidPreloadCache(requestCode)) {
                Log.d("GONews", "preload ad cache exist not need to reload requestCode = " + requestCode);
            } else {
                // Preloads always cache the result; force decides whether the load result is also
                // posted. The position is 0.
                fetchAd(context, true, force, requestCode, 0);
            }
        }
    }

    public void preloadAdByRequestCode(Context context, int requestCode) {
        preloadAd(context, true, requestCode);
    }

    private void fetchAd(final Context context, final boolean saveCache, final boolean postEvent,
                         final int requestCode, final int position) {
        fetchAdFromSdk(context, saveCache, postEvent, requestCode, position, 0);
    }

    private void fetchAdFromSdk(final Context context, final boolean saveToCache, final boolean postEvent,
                                final int requestCode, final int position, int layoutId) {
        Log.d("GONews", "load ad from sdk");
        // Codes without a table entry map to 0 and are still marked pending.
        int virtualAdId = getVirtualAdId(requestCode);
        // An existing entry is kept; the key is added before the SDK call, so a repeated call is
        // rejected from here on.
        putVirtualAdId(requestCode, virtualAdId);
        Logger.logInfo("GONews", "virtualAdId : " + virtualAdId + " requestCode : " + requestCode);

        // Captures requestCode and position so every callback can tag its event. Closing an ad
        // goes to onAdEvent, which does nothing, and onAdShown is empty.
        AdLoadListener adClickListener = new AdLoadListener() {
            @Override
            public void onAdShown(Object o) {

            }

            @Override
            public void onAdLoadFailed(int i) {
                Log.i("GONews", "onAdFail: " + i + " requestCode:" + requestCode);
                // Failure ends the pending state before the error code is posted, so the code can
                // be loaded again.
                clearRequestPending(requestCode);
                postAdFailEvent(i, requestCode, position);
            }

            @Override
            public void onAdLoaded(boolean isSdkAd, com.evrotia.commerce.ad.bean.AdEvent adEvent) {
                Log.i("GONews", "onAdFinish: " + requestCode + " type:" + adEvent.getAdType());
                clearRequestPending(requestCode);
                // A preload without force stores the ad silently; no load event is posted.
                if (postEvent) {
                    postAdFinishEvent(adEvent, requestCode, position);
                }
                if (saveToCache) {
                    saveToCache(requestCode, adEvent);
                }
            }

            @Override
            public void onAdClosed(Object adObject) {
                onAdEvent(adObject, requestCode);
            }

            @Override
            public void onAdClicked(Object adObject) {
                Log.i("GONews", "onAdClicked: " + adObject);
                postAdClickEvent(adObject, requestCode, position);
            }

            @Override
            public void onAdImageLoaded(com.evrotia.commerce.ad.bean.AdEvent adEvent) {
                postAdImageEvent(adEvent, requestCode, position);
                Log.d("GONews", "onAdImageFinish = " + requestCode);
            }
        };

        // Asks for up to 10 ads with icons and banners downloaded. The SDK's own cache and video
        // ads are turned off. The install day count from getAdSourceId is passed as the
        // installed-days parameter.
        com.evrotia.commerce.ad.params.AdRequestBuilder.Builder adRequestBuilder = new com.evrotia.commerce.ad.params.AdRequestBuilder.Builder(context, virtualAdId,
                null, adClickListener)
                .setReturnAdCount(10)
                .setNeedDownloadIcon(true)
                .setNeedDownloadBanner(true)

                .setNeedPreResolve(true)
                .setUseCache(false)
                .setSupportVideo(false)

                .setChannel(BuyChannelHelper.getChannel())
                .setInstalledDays(Integer.valueOf(getAdSourceId()));
        if (layoutId > 0) {
            // Binds the given layout's ad_icon, ad_banner, ad_title and ad_content views to
            // MoPub's static native renderer.
            MoPubAdConfig config = new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(
                    new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(layoutId)
                            .iconImageId(R.id.ad_icon)
                            .mainImageId(R.id.ad_banner)
                            .titleId(R.id.ad_title)
                            .textId(R.id.ad_content)
                            .build()
                    ),
                    null
            ));
            adRequestBuilder.setMoPubAdConfig(config);
        }

        com.evrotia.commerce.ad.AdClickHandler.loadAd(adRequestBuilder.build());
    }

    /**
     * Fixed table from request code to SDK virtual ad id. Codes 4109 and 4110 read their ids from
     * AppPreferences on each call, and any unlisted code, 4103 among them, gives 0.
     */
    private int getVirtualAdId(int requestCode) {
        int virtualAdId = 0;
        switch (requestCode) {
            case 4097: {
                virtualAdId = 1420;
                break;
            }
            case 4098: {
                virtualAdId = 1422;
                break;
            }
            case 4099: {
                virtualAdId = 3890;
                break;
            }
            case 4100: {
                virtualAdId = 3892;
                break;
            }
            case 4101: {
                virtualAdId = 2690;
                break;
            }
            case 4102: {
                virtualAdId = 2692;
                break;
            }
            case 4104: {
                virtualAdId = 2802;
                break;
            }
            case 4105: {
                virtualAdId = 2962;
                break;
            }
            case 4106: {
                virtualAdId = 2890;
                break;
            }
            case 4107: {
                virtualAdId = 2960;
                break;
            }
            case 4108: {
                virtualAdId = 2982;
                break;
            }
            case 4109: {
                virtualAdId = AppPreferences.getInstance().getLockerListAdVirtualId();
                break;
            }
            case 4110: {
                virtualAdId = AppPreferences.getInstance().getLockerSingleAdVirtualId();
                break;
            }
            default:
                break;
        }
        return virtualAdId;
    }

    private void putVirtualAdId(int requestCode, int virtualAdId) {
        if (!virtualAdIds.containsKey(requestCode)) {
            virtualAdIds.put(requestCode, virtualAdId);
        }
    }

    private boolean isRequestPending(int requestCode) {
        return virtualAdIds.containsKey(requestCode);
    }

    private void clearRequestPending(int requestCode) {
        // Removing an absent code does nothing, so a late or repeated callback is harmless.
        if (virtualAdIds.containsKey(requestCode)) {
            virtualAdIds.remove(requestCode);
        }
    }

    /**
     * 是否已经存在广告缓存
     *
     * @param requestCode requestCode
     * @return boolean
     */
    public boolean hasValidPreloadCache(Integer requestCode) {
        Log.d("GONews", "checkPreLoadAdCache = " + requestCode);
        // A cache entry is fresh when its timestamp is nonzero and at most 3,600,000 ms old. For
        // example, an ad saved at time T is still valid at T + 3,600,000 but expired at T +
        // 3,600,001, when it is dropped from both preferences and the map.
        if (adCache.containsKey(requestCode)) {
            PrefsManager sp = PrefsManager.getInstance().open("sp_go_ad");
            long cacheTimestamp = sp.getLong(String.valueOf(requestCode), 0L);
            if (cacheTimestamp != 0) {
                if ((System.currentTimeMillis() - cacheTimestamp) <= 3600000) {
                    Log.d("GONews", "checkPreLoadAdCache preload ad cache valid");
                    return true;
                } else {
                    Log.d("GONews", "checkPreLoadAdCache preload ad cache have expired");
                    sp.remove(String.valueOf(requestCode));
                    sp.commit();
                    adCache.remove(requestCode);
                }
            }
        }
        Log.d("GONews", "checkPreLoadAdCache = " + requestCode + " no cache");
        return false;
    }

    /**
     * 获取缓存
     *
     * @param requestCode requestCode
     * @return 缓存的广告
     */
    public com.evrotia.commerce.ad.bean.AdEvent getPreloadCacheAd(Integer requestCode) {
        Log.d("GONews", "getPreLoadCacheAd = " + requestCode);
        // Applies the same freshness rule as hasValidPreloadCache but returns the ad. A valid
        // entry is not removed, so the same ad comes back on every call until it expires or
        // removeFromCache drops it.
        if (adCache.containsKey(requestCode)) {
            PrefsManager sp = PrefsManager.getInstance().open("sp_go_ad");
            long cacheTimestamp = sp.getLong(String.valueOf(requestCode), 0L);
            if (cacheTimestamp != 0) {
                if ((System.currentTimeMillis() - cacheTimestamp) <= 3600000) {
                    Log.d("GONews", "getPreLoadCacheAd preload ad cache valid and return");
                    return adCache.get(requestCode);
                } else {
                    sp.remove(String.valueOf(requestCode));
                    sp.commit();
                    adCache.remove(requestCode);
                    Log.d("GONews", "preload ad cache have expired");
                }
            }
        }
        Log.d("GONews", "getPreLoadCacheAd = " + requestCode + "cache no exist");
        return null;
    }

    private void saveToCache(Integer requestCode, com.evrotia.commerce.ad.bean.AdEvent adEvent) {
        // A null ad is ignored. The timestamp records the moment of saving, which starts the
        // one-hour window.
        if (adEvent != null) {
            Log.d("GONews", "save to cache requestCode = " + requestCode);
            adCache.put(requestCode, adEvent);
            Log.d("GONews", "<saveCache> has cache requestCode = " + requestCode + " " + adCache.containsKey(requestCode));
            PrefsManager sp = PrefsManager.getInstance().open("sp_go_ad");
            sp.putLong(String.valueOf(requestCode), System.currentTimeMillis());
            sp.commit();
        }
    }

    /**
     * 移除缓存
     *
     * @param requestCode requestCode
     */
    public void removeFromCache(Integer requestCode) {
        // The preferences timestamp is cleared only when the map holds an entry for the code.
        if (adCache.containsKey(requestCode)) {
            adCache.remove(requestCode);
            PrefsManager sp = PrefsManager.getInstance().open("sp_go_ad");
            sp.remove(String.valueOf(requestCode));
            sp.commit();
        }
    }


    private int getAdSourceId() {
        // The install day count from UserInstallManager, passed to the SDK request as installed
        // days.
        return UserInstallManager.getInstance().getInstallDays();
    }

    /**
     * Events by outcome: AdItemWrapper on load, CountItem carrying the error code in count on
     * failure, PayloadItem on click, and AdItem when images finish. Each one's type field carries
     * the request code so subscribers can filter.
     */
    private void postAdFinishEvent(com.evrotia.commerce.ad.bean.AdEvent adEvent, int type, int position) {
        AdItemWrapper adResultItem = new AdItemWrapper();
        adResultItem.setAdItem(adEvent);
        adResultItem.setType(type);
        adResultItem.setPosition(position);
        org.greenrobot.eventbus.EventBus.getDefault().post(adResultItem);
    }

    private void postAdFailEvent(int errorCode, int type, int position) {
        CountItem countItem = new CountItem();
        countItem.setType(type);
        countItem.setCount(errorCode);
        countItem.setPosition(position);
        org.greenrobot.eventbus.EventBus.getDefault().post(countItem);
    }

    private void postAdClickEvent(Object object, int type, int position) {
        PayloadItem payloadItem = new PayloadItem();
        payloadItem.setType(type);
        payloadItem.setPayload(object);
        payloadItem.setPosition(position);
        org.greenrobot.eventbus.EventBus.getDefault().post(payloadItem);
    }

    private void postAdImageEvent(com.evrotia.commerce.ad.bean.AdEvent adEvent, int type, int position) {
        AdItem adItem = new AdItem();
        adItem.setType(type);
        adItem.setAdItem(adEvent);
        adItem.setPosition(position);
        org.greenrobot.eventbus.EventBus.getDefault().post(adItem);
    }

    /**
     * Receives ad-closed callbacks and currently does nothing with them.
     */
    private void onAdEvent(Object adObject, int requestCode) {
    }
}
