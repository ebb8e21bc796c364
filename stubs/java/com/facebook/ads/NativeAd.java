// Stand-in for Facebook Audience Network's native ad; never filled, so it has no content.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }

    /**
     * Sets no image here, unlike Audience Network, which downloads it into imageView.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public static class Image {

        private String mUrl;

        public String getUrl() {
            return mUrl;
        }
    }
}
