/*
 * Holds the state of one ad slot in a list: whether it has been shown, when it was loaded and the
 * AdEvent behind it. The fields are plain, with a getter and setter each, and mShow starts false.
 */
package com.g3.news.entity.model;

import com.evrotia.commerce.ad.bean.AdEvent;

public class ListAdBean {
    private boolean mShow = false;
    private long mLoadTime;
    private AdEvent mAdModuleInfoBean;

    public boolean isShow() {
        return mShow;
    }

    public void setShow(boolean show) {
        mShow = show;
    }

    public long getLoadTime() {
        return mLoadTime;
    }

    public void setLoadTime(long loadTime) {
        mLoadTime = loadTime;
    }

    public AdEvent getAdModuleInfoBean() {
        return mAdModuleInfoBean;
    }

    public void setAdModuleInfoBean(AdEvent adModdleInfo) {
        mAdModuleInfoBean = adModdleInfo;
    }
}
