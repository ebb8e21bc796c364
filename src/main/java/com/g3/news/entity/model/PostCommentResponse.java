/*
 * Gson model for the server reply to posting a comment: the new comment id and the server time
 * from "server_time".
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

public class PostCommentResponse {
    @SerializedName("server_time")
    private long mTime;
    @SerializedName("comment_id")
    private String mCommentId;

    /**
     * 获得评论ID
     */
    public String getCommentId() {
        return mCommentId;
    }

    /**
     * 获得服务器时间
     */
    public long getTime() {
        return mTime;
    }
}
