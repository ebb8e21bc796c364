/*
 * Gson model of a reply to a comment: it keeps everything NewsComment maps and adds a reply id, a
 * reply time and a list of detail entries.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentReply extends NewsComment {


    /**
     * Null when details is absent; the setter stores the given list itself.
     */
    @SerializedName("details")
    private List<CommentReplyDetail> mReplyDetails;

    @SerializedName(value = "reply_id")
    private String mReplyId;

    @SerializedName(value = "reply_time")
    private long mReplyTime;


    public List<CommentReplyDetail> getReplyDetails() {
        return mReplyDetails;
    }

    public String getReplyId() {
        return mReplyId;
    }

    public long getReplyTime() {
        return mReplyTime;
    }

    public void setReplyDetails(List<CommentReplyDetail> replyDetails) {
        mReplyDetails = replyDetails;
    }

    public void setReplyId(String replyId) {
        mReplyId = replyId;
    }

    public void setReplyTime(long replyTime) {
        mReplyTime = replyTime;
    }
}
