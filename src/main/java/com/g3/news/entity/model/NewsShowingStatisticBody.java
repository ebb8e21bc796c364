/*
 * Gson body pairing a news id with a show area string, both fixed by the constructor and written
 * as news_id and show_area.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

/**
 * 新闻曝光对服务器进行数据汇报
 */
public class NewsShowingStatisticBody {

    @SerializedName("news_id")
    private String mNewsId;

    @SerializedName("show_area")
    private String mShowArea;

    public NewsShowingStatisticBody(String newsId, String showArea) {
        mNewsId = newsId;
        mShowArea = showArea;
    }
}
