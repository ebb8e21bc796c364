/*
 * Holds one comment on a news item together with its author. Gson parses it from the keys named in
 * @SerializedName, and Android components pass it to each other as a Parcelable; it is not a Sugar
 * ORM record. The Parcel constructor and writeToParcel must keep the same field order, and that
 * order differs from the declaration order: the like flag travels last, after the user.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewsComment implements Parcelable {
    public NewsComment() {

    }

    @SerializedName("comment_id")
    private String mId;
    @SerializedName("comment_time")
    private long mCommentTime;
    @SerializedName("content")
    private String mContent;
    @SerializedName("like_count")
    private int mLikeCount;
    @SerializedName("reply_count")
    private int mReplyCount;
    @SerializedName("like")
    private boolean mIsLike;
    @SerializedName("user")
    private NewsUser mUser;


    /**
     * Reading out of writeToParcel's order would shift every later value. Any non-zero int for the
     * like flag reads as liked.
     */
    protected NewsComment(Parcel in) {
        mId = in.readString();
        mCommentTime = in.readLong();
        mContent = in.readString();
        mLikeCount = in.readInt();
        mReplyCount = in.readInt();
        // writeParcelable writes a null user as a null marker, and it is read back as null.
        mUser = in.readParcelable(NewsUser.class.getClassLoader());
        mIsLike = in.readInt() != 0;
    }

    public static final Creator<NewsComment> CREATOR = new Creator<NewsComment>() {
        @Override
        public NewsComment createFromParcel(Parcel in) {
            return new NewsComment(in);
        }

        @Override
        public NewsComment[] newArray(int size) {
            return new NewsComment[size];
        }
    };

    public boolean isLike() {
        return mIsLike;
    }

    public void setLike(boolean like) {
        mIsLike = like;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public long getCommentTime() {
        return mCommentTime;
    }

    public void setCommentTime(long commentTime) {
        mCommentTime = commentTime;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public NewsUser getUser() {
        return mUser;
    }

    public void setUser(NewsUser user) {
        mUser = user;
    }


    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public void setReplyCount(int replyCount) {
        mReplyCount = replyCount;
    }

    @Override
    public int describeContents() {
        // A value of 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeLong(mCommentTime);
        dest.writeString(mContent);
        dest.writeInt(mLikeCount);
        dest.writeInt(mReplyCount);
        dest.writeParcelable(mUser, flags);
        dest.writeInt(mIsLike ? 1 : 0);
    }
}
