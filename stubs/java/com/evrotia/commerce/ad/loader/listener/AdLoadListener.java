// Stand-in for the commerce ad SDK's ad load listener.
package com.evrotia.commerce.ad.loader.listener;

import com.evrotia.commerce.ad.bean.AdEvent;

public interface AdLoadListener {

    void onAdLoaded(boolean isCache, AdEvent adEvent);

    void onAdLoadFailed(int statusCode);

    void onAdImageLoaded(AdEvent adEvent);

    void onAdShown(Object adObject);

    void onAdClicked(Object adObject);

    void onAdClosed(Object adObject);
}
