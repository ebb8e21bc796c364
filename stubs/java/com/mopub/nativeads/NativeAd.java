// Stand-in for MoPub's native ad; never filled.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

    public View createAdView(Context context, ViewGroup parent) {
        // A blank View, where MoPub's renderer inflates the ad layout.
        return new View(context);
    }

    public void renderAdView(View view) {
    }

    public void prepare(View view) {
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }

    public interface MoPubNativeEventListener {

        void onImpression(View view);

        void onClick(View view);
    }
}
