/*
 * Request-side client description that code fills through setters and Gson turns into JSON under
 * the snake_case keys named by @SerializedName. It exposes no getters, so it is built only to be
 * sent.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

public class Client {
    @SerializedName("package_name")
    private String mPackageName;
    @SerializedName("gadid")
    private String mGAdId;
    @SerializedName("aid")
    private String mAid;
    /**
     * Two separate int versions go out, under app_version and cversion_number; an int left unset
     * is sent as 0, while an unset string is left out under Gson's default null handling.
     */
    @SerializedName("app_version")
    private int mAppVersion;
    @SerializedName("channel")
    private String mChannel;
    @SerializedName("country")
    private String mCountry;
    @SerializedName("lang")
    private String mLanguage;
    @SerializedName("net_type")
    private String mNetType;
    @SerializedName("sim_region")
    private String mSIMRegion;
    @SerializedName("cversion_number")
    private int mVersionNumber;

    public void setAid(String aid) {
        mAid = aid;
    }

    public void setAppVersion(int appVersion) {
        mAppVersion = appVersion;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setNetType(String netType) {
        mNetType = netType;
    }

    public void setSIMRegion(String SIMRegion) {
        mSIMRegion = SIMRegion;
    }

    public void setVersionNumber(int versionNumber) {
        mVersionNumber = versionNumber;
    }

    public void setGAdId(String GAdId) {
        mGAdId = GAdId;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }
}
