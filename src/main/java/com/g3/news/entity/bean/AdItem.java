package com.g3.news.entity.bean;

import com.evrotia.commerce.ad.c.b;

/**
 * Holds one b instance beside the inherited type and position.
 */
public class AdItem extends BaseItem {
    private b adItem;

    public b getAdItem() {
        return adItem;
    }

    public void setAdItem(b adItem) {
        this.adItem = adItem;
    }
}
