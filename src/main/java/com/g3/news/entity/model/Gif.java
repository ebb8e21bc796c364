/*
 * Carries a GIF's address between screens as a Parcelable; Gson fills the same field from the JSON
 * key origin.
 */
package com.g3.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The GIF of a news item of article type 3: origin is the address of the playable file.
 */
public class Gif implements Parcelable {
    @SerializedName("origin")
    private String mOrigin;

    /**
     * Reads back the one string writeToParcel writes; any added field must be written and read in
     * the same order.
     */
    protected Gif(Parcel in) {
        mOrigin = in.readString();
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
        dest.writeString(mOrigin);
    }

    public static final Creator<Gif> CREATOR = new Creator<Gif>() {
        @Override
        public Gif createFromParcel(Parcel in) {
            return new Gif(in);
        }

        @Override
        public Gif[] newArray(int size) {
            return new Gif[size];
        }
    };
}
