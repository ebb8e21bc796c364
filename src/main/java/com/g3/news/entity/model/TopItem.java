/*
 * Gson model pairing one Topic (JSON key "subjectList") with one NewsBean (JSON key "newsList")
 * for a top item; either may be null if its key is absent.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;
import com.go.news.entity.model.Topic;

public class TopItem {
    @SerializedName("subjectList")
    private Topic mTopic;
    @SerializedName("newsList")
    private NewsBean mNewsBean;

    public Topic getTopic() {
        return mTopic;
    }

    public NewsBean getNewsBean() {
        return mNewsBean;
    }
}
