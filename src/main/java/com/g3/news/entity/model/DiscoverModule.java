/*
 * Gson model of one discover module, filled from the keys module_id, title and channels. Module id
 * 1 has a named constant for the most popular interests module.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoverModule {

    public static final int MOST_POPULAR_INTERESTS_MODULE_ID = 1;

    @SerializedName("module_id")
    private int mModuleId;
    /**
     * 模块名字
     */
    @SerializedName("title")
    private String mTitle;

    public int getModuleId() {
        return mModuleId;
    }

    public void setModuleId(int moduleId) {
        mModuleId = moduleId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes to the list show in this
     * module.
     */
    public List<NewsChannel> getChannels() {
        return mChannels;
    }

    public void setChannels(List<NewsChannel> channels) {
        mChannels = channels;
    }

    /**
     * 模块数据 这个是最基础的新闻渠道数据
     */
    @SerializedName("channels")
    private List<NewsChannel> mChannels;

    /**
     * Channels may be null; Gson leaves it null when the JSON has no channels key.
     */
    @Override
    public String toString() {
        // Example: module 1 titled X with no channels prints "module_id: 1, title: X, size: 0".
        return "module_id: " + mModuleId + ", title: " + mTitle + ", size: " + (mChannels == null ? 0 : mChannels.size());
    }
}
