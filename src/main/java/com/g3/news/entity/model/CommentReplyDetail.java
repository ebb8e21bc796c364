/*
 * One entry in a comment reply's details list: the NewsUser who wrote it and its text, mapped from
 * the user and content keys; either is null when its key is missing.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

public class CommentReplyDetail {

    @SerializedName(value = "user")
    private NewsUser mUser;

    @SerializedName(value = "content")
    private String mContent;

    public NewsUser getUser() {
        return mUser;
    }

    public String getContent() {
        return mContent;
    }

    public void setUser(NewsUser user) {
        mUser = user;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
