/*
 * Image pair with mark and origin strings, parsed by Gson and passed between Android components as
 * a Parcelable.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Gallery implements Parcelable {
    @SerializedName("mark")
    private String mMark;
    @SerializedName("origin")
    private String mOrigin;

    public Gallery() {
    }

    /**
     * Reads mark then origin, the same order writeToParcel writes them; swapping either side swaps
     * the two values.
     */
    protected Gallery(Parcel in) {
        mMark = in.readString();
        mOrigin = in.readString();
    }

    public String getMark() {
        return mMark;
    }

    public String getOrigin() {
        return mOrigin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMark);
        dest.writeString(mOrigin);
    }

    /**
     * Android finds this CREATOR by name when unparceling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<Gallery> CREATOR = new Parcelable.Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };
}
