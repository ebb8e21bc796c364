// Stand-in for the commerce ad SDK's list of third-party SDK ads in a module.
package com.evrotia.commerce.ad.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class SdkAdSourceAdInfo {

    private final List<SdkAdSourceAdWrapper> mAdViewList = new ArrayList<>();

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return mAdViewList;
    }
}
