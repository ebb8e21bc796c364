// Stand-in for the commerce ad SDK's MoPub native ad rendering config (MoPub never fills here).
package com.evrotia.commerce.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

public class MoPubNativeConfig {

    public MoPubNativeConfig(MoPubStaticNativeAdRenderer renderer, Object requestParameters) {
    }
}
