/*
 * Request body for posting a comment, serialized by Gson as news_id, content and comment_id.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

public class CommentBody {

    @SerializedName("news_id")
    private String mNewsId;
    @SerializedName("content")
    private String mContent;
    @SerializedName("comment_id")
    private String mCommentId;

    /**
     * Leaves comment_id null, which Gson omits by default, so the body carries only news_id and
     * content.
     */
    public CommentBody(String newsId, String content) {
        mNewsId = newsId;
        mContent = content;
    }

    public CommentBody(String newsId, String content, String commentId) {
        mNewsId = newsId;
        mContent = content;
        mCommentId = commentId;
    }
}
