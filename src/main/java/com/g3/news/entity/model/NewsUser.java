/*
 * Gson model for a news user (id from "aid", name and avatar URL) that is also Parcelable so it
 * can travel in intents or bundles. The setters let code build a user locally instead of only from
 * JSON. Parcel reads and writes use the same order: id, name, avatar.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewsUser implements Parcelable{
    @SerializedName("aid")
    private String mUserId;
    @SerializedName("name")
    private String mName;
    @SerializedName("avatar")
    private String mAvatar;//用户头像地址


    public NewsUser() {
    }

    protected NewsUser(Parcel in) {
        mUserId = in.readString();
        mName = in.readString();
        mAvatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must stay the same as the reads in the Parcel constructor, because Parcel
        // fields are positional.
        dest.writeString(mUserId);
        dest.writeString(mName);
        dest.writeString(mAvatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsUser> CREATOR = new Creator<NewsUser>() {
        @Override
        public NewsUser createFromParcel(Parcel in) {
            return new NewsUser(in);
        }

        @Override
        public NewsUser[] newArray(int size) {
            return new NewsUser[size];
        }
    };

    public String getUserId() {
        return mUserId;
    }

    public String getName() {
        return mName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }
}
