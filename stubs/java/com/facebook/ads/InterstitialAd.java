// Stand-in for Facebook Audience Network's interstitial ad; never filled, so showing it shows nothing.
package com.facebook.ads;

public class InterstitialAd implements Ad {

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void show() {
    }
}
