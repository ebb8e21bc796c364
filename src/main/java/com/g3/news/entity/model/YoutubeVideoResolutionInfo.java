/*
 * Holds one video resolution entry: an integer resolution, a size, a URL and a checked flag. It
 * can travel between Android components as a Parcelable, which carries the first three values.
 * writeToParcel and the Parcel constructor together fix the order on the wire, and CREATOR is what
 * the platform uses to rebuild instances from a Parcel.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YoutubeVideoResolutionInfo implements Parcelable{

    private int mResolution;
    private long mSize;
    private String url;
    private boolean mCheck;

    public YoutubeVideoResolutionInfo() {
    }

    public int getResolution() {
        return mResolution;
    }

    public void setResolution(int resolution) {
        mResolution = resolution;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResolution);
        dest.writeLong(mSize);
        dest.writeString(url);
    }

    protected YoutubeVideoResolutionInfo(Parcel in) {
        mResolution = in.readInt();
        mSize = in.readLong();
        url = in.readString();
    }

    /**
     * The Parcelable contract requires a public static field with exactly this name; the platform
     * looks it up when unparceling.
     */
    public static final Creator<YoutubeVideoResolutionInfo> CREATOR = new Creator<YoutubeVideoResolutionInfo>() {
        @Override
        public YoutubeVideoResolutionInfo createFromParcel(Parcel in) {
            return new YoutubeVideoResolutionInfo(in);
        }

        @Override
        public YoutubeVideoResolutionInfo[] newArray(int size) {
            return new YoutubeVideoResolutionInfo[size];
        }
    };

    public boolean isCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        mCheck = check;
    }
}
