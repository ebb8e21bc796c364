/*
 * Plain Gson model for client start-up details (language, country, channel, version name and
 * version number). It has getters and setters, so client code can fill it in and Gson can turn it
 * into JSON. Each field maps to the JSON key given in its annotation, such as "cversion_name" and
 * "cversion_number".
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

public class StartConfigClient{
    @SerializedName("lang")
    private String mLang;//语言

    @SerializedName("country")
    private String mCountry;//国家

    @SerializedName("channel")
    private String mChannel;// 渠道

    @SerializedName("cversion_name")
    private String mCversionName;// 版本

    /**
     * An int holding the version number, while the version name is free text.
     */
    @SerializedName("cversion_number")
    private int mCversionNumber;// 版本数

    public String getLang() {
        return mLang;
    }

    public void setLang(String lang) {
        mLang = lang;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getCversionName() {
        return mCversionName;
    }

    public void setCversionName(String cversionName) {
        mCversionName = cversionName;
    }

    public int getCversionNumber() {
        return mCversionNumber;
    }

    public void setCversionNumber(int cversionNumber) {
        mCversionNumber = cversionNumber;
    }
}
