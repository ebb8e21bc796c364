package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The video of a news item of article type 2. type is "native_encrypt" for the ijk player or
 * "youtube", in which case id is the YouTube video id; duration is in seconds.
 */
public class Video implements Parcelable {
    @SerializedName("id")
    private String mId;

    @SerializedName("origin")
    private String mOrigin;

    @SerializedName("type")
    private String mType;

    @SerializedName("duration")
    private double mDuration;

    protected Video(Parcel in) {
        mId = in.readString();
        mOrigin = in.readString();
        mType = in.readString();
        mDuration = in.readDouble();
    }

    public String getId() {
        return mId;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public String getType() {
        return mType;
    }

    public double getDuration() {
        return mDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mOrigin);
        dest.writeString(mType);
        dest.writeDouble(mDuration);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
