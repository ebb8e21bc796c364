// Stand-in for MoPub's static native ad renderer (binds an ad to a layout through a ViewBinder).
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
