/*
 * Gson model for a news item's interaction state: whether the user liked, disliked or collected
 * it, plus the like, dislike and comment counts. It is read-only, and any key missing from the
 * JSON leaves its field at false or 0.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

public class NewsDynamic {
    @SerializedName("like")
    private boolean mLike;
    @SerializedName("like_count")
    private int mLikeCount;
    @SerializedName("dislike")
    private boolean mDislike;
    @SerializedName("dislike_count")
    private int mDislikeCount;
    @SerializedName("collect")
    private boolean mCollect;
    @SerializedName("comment_count")
    private int mCommentCount;

    public boolean isLike() {
        return mLike;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public boolean isDislike() {
        return mDislike;
    }

    public int getDislikeCount() {
        return mDislikeCount;
    }

    public boolean isCollect() {
        return mCollect;
    }

    public int getCommentCount() {
        return mCommentCount;
    }
}
