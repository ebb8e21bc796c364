// Stand-in for the commerce ad SDK's wrapper of one third-party SDK ad object (Facebook, AdMob, MoPub).
package com.evrotia.commerce.ad.sdk.bean;

public class SdkAdSourceAdWrapper {

    private Object mAdObject;

    public Object getAdObject() {
        return mAdObject;
    }
}
