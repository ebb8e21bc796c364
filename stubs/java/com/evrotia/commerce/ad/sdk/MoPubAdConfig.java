// Stand-in for the commerce ad SDK's MoPub request options (MoPub never fills here, so they are not kept).
package com.evrotia.commerce.ad.sdk;

public class MoPubAdConfig {

    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig moPubNativeConfig) {
        return this;
    }
}
