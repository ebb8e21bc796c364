package com.g3.news.entity.bean;

import com.evrotia.commerce.ad.bean.AdEvent;

/**
 * Holds one AdEvent instance beside the inherited type and position.
 */
public class AdItem extends BaseItem {
    private AdEvent adItem;

    public AdEvent getAdItem() {
        return adItem;
    }

    public void setAdItem(AdEvent adItem) {
        this.adItem = adItem;
    }
}
