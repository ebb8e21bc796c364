/*
 * Gson-serialized body with setters only, mapping a news id, a list of option strings, a free-text
 * reason written under the key more, and a package name. Fields never set stay null.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsReportBody {

    public void setNewsId(String newsId) {
        mNewsId = newsId;
    }

    public void setOptions(List<String> options) {
        mOptions = options;
    }

    public void setMoreReason(String moreReason) {
        mMoreReason = moreReason;
    }

    @SerializedName("news_id")
    private String mNewsId;
    @SerializedName("options")
    private List<String> mOptions;
    @SerializedName("more")
    private String mMoreReason;

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    @SerializedName("package_name")
    private String mPackageName;

}
