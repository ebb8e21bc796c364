// Stand-in for Google Mobile Ads' (AdMob) native ad view base: holds the asset views it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private View mImageView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public View getBodyView() {
        return mBodyView;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getImageView() {
        return mImageView;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    /**
     * Registers nothing here; in Google Mobile Ads this ties the ad to the view for clicks and
     * impressions.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
