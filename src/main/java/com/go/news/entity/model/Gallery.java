/*
 * Carries a gallery's mark and origin strings from JSON and across Parcels. writeToParcel writes
 * mark and then origin, and the Parcel constructor reads them in that same order, so a change to
 * one side must be mirrored in the other.
 */
package com.go.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Gallery implements Parcelable {
    @SerializedName(value = "mark")
    private String mark;// 标记

    @SerializedName(value = "origin")
    private String origin;// 原始图集

    protected Gallery(Parcel in) {
        mark = in.readString();
        origin = in.readString();
    }

    public Gallery() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mark);
        dest.writeString(origin);
    }

    /**
     * Rebuilds Gallery objects from a Parcel; NewsBean reaches it through readParcelable with
     * Gallery's class loader.
     */
    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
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
