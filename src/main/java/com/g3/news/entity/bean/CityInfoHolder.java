/*
 * Mutable holder for one CityInfo, null until setCityInfo assigns it.
 */
package com.g3.news.entity.bean;

import com.g3.news.entity.model.CityInfo;

public class CityInfoHolder {
    private CityInfo cityInfo;

    public CityInfo getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(CityInfo cityInfo) {
        this.cityInfo = cityInfo;
    }
}
