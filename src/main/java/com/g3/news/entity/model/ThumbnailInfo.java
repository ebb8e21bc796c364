package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson and Parcelable model for a thumbnail's width, height and two URLs, one regular and one
 * WebP. getUrl returns the WebP URL when it has text and otherwise the regular one, while setUrl
 * changes only the regular URL. The parcel carries width, height, url and urlWebP in that order on
 * both sides.
 */
public class ThumbnailInfo implements Parcelable{
    @SerializedName("w")
    private int mWidth = 0;
    @SerializedName("h")
    private int mHeight = 0;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("urlWebP")
    private String mUrlWebP;

    public ThumbnailInfo() {
    }

    protected ThumbnailInfo(Parcel in) {
        mWidth = in.readInt();
        mHeight = in.readInt();
        mUrl = in.readString();
        mUrlWebP = in.readString();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getUrl() {
        // A null or empty WebP URL falls back to mUrl; for example, urlWebP "" with url "u"
        // returns "u".
        if (mUrlWebP != null && !mUrlWebP.equals("")) {
            return mUrlWebP;
        } else {
            return mUrl;
        }
    }

    /**
     * Only sets the regular URL, so if a WebP URL is present, getUrl still returns it.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    public static final Creator<ThumbnailInfo> CREATOR = new Creator<ThumbnailInfo>() {
        @Override
        public ThumbnailInfo createFromParcel(Parcel in) {
            return new ThumbnailInfo(in);
        }

        @Override
        public ThumbnailInfo[] newArray(int size) {
            return new ThumbnailInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeString(mUrl);
        dest.writeString(mUrlWebP);
    }
}
