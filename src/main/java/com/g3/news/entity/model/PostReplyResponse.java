package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model holding the id the server returns for a posted reply.
 */
public class PostReplyResponse {
    @SerializedName("reply_id")
    private String mReplyId;

    /**
     * 获得回复ID
     */
    public String getReplyId() {
        return mReplyId;
    }
}
