// Stand-in for the commerce ad SDK's offline ad: the texts, images and link of one ad.
package com.evrotia.commerce.ad.bean;

import java.io.Serializable;

public class AdInfoBean implements Serializable {

    private String name;
    private String title;
    private String summary;
    private String description;
    private String iconUrl;
    private String bannerUrl;
    private String link;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getLink() {
        return link;
    }
}
