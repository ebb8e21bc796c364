/*
 * List item carrying one AdEvent beside the type and position inherited from BaseItem.
 */
package com.g3.news.entity.bean;

import com.evrotia.commerce.ad.bean.AdEvent;

public class AdItemWrapper extends BaseItem {
    private AdEvent adItem;

    public void setAdItem(AdEvent adItem) {
        this.adItem = adItem;
    }

    public AdEvent getAdItem() {
        return adItem;
    }
}
