// Stand-in for the commerce ad SDK's ad request: which module to load and whom to tell.
package com.evrotia.commerce.ad.params;

import android.content.Context;

import com.evrotia.commerce.ad.loader.listener.AdLoadListener;
import com.evrotia.commerce.ad.sdk.MoPubAdConfig;

public class AdRequestBuilder {

    private final Context mContext;
    private final int mVirtualModuleId;
    private final AdLoadListener mListener;

    private AdRequestBuilder(Builder builder) {
        mContext = builder.mContext;
        mVirtualModuleId = builder.mVirtualModuleId;
        mListener = builder.mListener;
    }

    public Context getContext() {
        return mContext;
    }

    public int getVirtualModuleId() {
        return mVirtualModuleId;
    }

    public AdLoadListener getListener() {
        return mListener;
    }

    /**
     * The options below only steer third-party SDK loads and image downloads; the offline
     * stand-in serves its ads as they are, so it keeps none of them.
     */
    public static class Builder {

        private final Context mContext;
        private final int mVirtualModuleId;
        private final AdLoadListener mListener;

        public Builder(Context context, int virtualModuleId, String moduleId, AdLoadListener listener) {
            mContext = context;
            mVirtualModuleId = virtualModuleId;
            mListener = listener;
        }

        public Builder setReturnAdCount(int count) {
            return this;
        }

        public Builder setNeedDownloadIcon(boolean need) {
            return this;
        }

        public Builder setNeedDownloadBanner(boolean need) {
            return this;
        }

        public Builder setNeedPreResolve(boolean need) {
            return this;
        }

        public Builder setUseCache(boolean useCache) {
            return this;
        }

        public Builder setSupportVideo(boolean support) {
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setInstalledDays(Integer days) {
            return this;
        }

        public Builder setMoPubAdConfig(MoPubAdConfig config) {
            return this;
        }

        public AdRequestBuilder build() {
            return new AdRequestBuilder(this);
        }
    }
}
