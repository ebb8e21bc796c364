package com.g3.news.entity.bean;

import com.evrotia.commerce.ad.c.b;

/**
 * Same field and accessors as AdItem, in a separate BaseItem subclass.
 */
public class AdItemWrapper extends BaseItem {
    private b adItem;

    public void setAdItem(b adItem) {
        this.adItem = adItem;
    }

    public b getAdItem() {
        return adItem;
    }
}
