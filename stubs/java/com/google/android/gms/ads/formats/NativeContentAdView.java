// Stand-in for Google Mobile Ads' (AdMob) native content ad view: holds the asset views it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

    private View mLogoView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getLogoView() {
        return mLogoView;
    }

    public void setLogoView(View view) {
        mLogoView = view;
    }
}
