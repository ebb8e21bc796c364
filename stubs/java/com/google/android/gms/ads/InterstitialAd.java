// Stand-in for Google Mobile Ads' (AdMob) interstitial ad; never filled, so showing it shows nothing.
package com.google.android.gms.ads;

public class InterstitialAd {

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
