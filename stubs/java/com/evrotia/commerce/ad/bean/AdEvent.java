// Stand-in for the commerce ad SDK's module bean: one loaded ad module (its config and ads).
package com.evrotia.commerce.ad.bean;

import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdInfo;

import java.util.List;

public class AdEvent {

    private final int mAdType;
    private final AdModuleConfig mModuleConfig;
    private final List<AdItem> mAdInfoList;
    private final SdkAdSourceAdInfo mSdkAdSourceAdInfo;

    /**
     * @param adType 0 for offline ads (in adInfoList), 2 for ads from a third-party SDK
     */
    public AdEvent(int adType, AdModuleConfig moduleConfig, List<AdItem> adInfoList,
                   SdkAdSourceAdInfo sdkAdSourceAdInfo) {
        mAdType = adType;
        mModuleConfig = moduleConfig;
        mAdInfoList = adInfoList;
        mSdkAdSourceAdInfo = sdkAdSourceAdInfo;
    }

    public int getAdType() {
        return mAdType;
    }

    public AdModuleConfig getModuleConfig() {
        return mModuleConfig;
    }

    public List<AdItem> getAdInfoList() {
        return mAdInfoList;
    }

    public SdkAdSourceAdInfo getSdkAdSourceAdInfo() {
        return mSdkAdSourceAdInfo;
    }
}
