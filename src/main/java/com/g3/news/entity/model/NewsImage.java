/*
 * Gson model for one news image (url, description, width and height) that can also be passed
 * between components as a Parcelable. The small and big URL variants are built by appending a
 * fixed suffix to the stored url. The parcel write order must match the parcel constructor's read
 * order.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewsImage implements Parcelable{
    @SerializedName("description")
    private String mDescription;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("width")
    private int mWidth;
    @SerializedName("height")
    private int mHeight;

    public NewsImage() {
    }

    public String getUrl() {
        return mUrl;
    }

    public String getSmallUrl() {
        // String concatenation, so a url of "a" gives "a_w324.jpg", and a null url gives the text
        // "null" followed by the suffix.
        return mUrl + "_w324.jpg";
    }

    public String getBigUrl() {
        return mUrl + "_w984.jpg";
    }

    public String getDescription() {
        return mDescription;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    protected NewsImage(Parcel in) {
        // The read order (url, description, width, height) differs from the field declaration
        // order but must stay identical to writeToParcel.
        mUrl = in.readString();
        mDescription = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mDescription);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsImage> CREATOR = new Creator<NewsImage>() {
        @Override
        public NewsImage createFromParcel(Parcel in) {
            return new NewsImage(in);
        }

        @Override
        public NewsImage[] newArray(int size) {
            return new NewsImage[size];
        }
    };
}
