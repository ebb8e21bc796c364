package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

/**
 * Write-only Gson request body that reports how a user interacted with one news item: the news id,
 * a "rui" value, the reading duration, the first and last click times, a sub type and the show
 * area. Callers fill it in through setters and Gson serializes the fields under the snake_case
 * keys in the annotations.
 */
public class UserBehaviorBody {
    @SerializedName("news_id")
    private String mNewsId;//新闻ID
    @SerializedName("rui")
    private int mRui;
    @SerializedName("duration")
    private int mReadTime;//阅读时长
    /**
     * The click times are longs while the duration is an int, so the setters must receive them
     * with those types.
     */
    @SerializedName("first_click_time")
    private long mFirstClickTime;//第一次点击时间
    @SerializedName("last_click_time")
    private long mLastClickTime;//最后一次点击时间
    @SerializedName("sub_type")
    private int mSubType;
    @SerializedName("show_area")
    private String mShowArea;

    public void setNewsId(String newsId) {
        mNewsId = newsId;
    }

    public void setRui(int rui) {
        mRui = rui;
    }

    public void setReadTime(int readTime) {
        mReadTime = readTime;
    }

    public void setFirstClickTime(long firstClickTime) {
        mFirstClickTime = firstClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        mLastClickTime = lastClickTime;
    }

    public void setSubType(int subType) {
        mSubType = subType;
    }

    public void setShowArea(String showArea) {
        mShowArea = showArea;
    }
}
