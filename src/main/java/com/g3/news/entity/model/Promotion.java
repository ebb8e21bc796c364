package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

/**
 * Read-only Gson model for a promotion entry with title, description (from the "descript" key),
 * target URL, image and campaign text.
 */
public class Promotion {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("descript")
    private String mDesc;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("img")
    private String mImg;
    @SerializedName("campaign")
    private String mCampaign;

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getImg() {
        return mImg;
    }

    public String getCampaign() {
        return mCampaign;
    }
}
