/*
 * Holds an article's origin and summary text, filled by Gson through the serialized names and
 * passed between Android components as a Parcelable.
 */
package com.go.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Article implements Parcelable {
    @SerializedName(value = "origin")
    private String origin;// 原始文章
    @SerializedName(value = "summary")
    private String summary;

    /**
     * Reads origin, then summary, so it must stay in step with writeToParcel.
     */
    protected Article(Parcel in) {
        origin = in.readString();
        summary = in.readString();
    }

    public Article() {
    }

    /**
     * Returns null when the JSON had no origin field, and likewise for getSummary.
     */
    public String getOrigin() {
        return origin;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(origin);
        dest.writeString(summary);
    }

    /**
     * Android looks up this static CREATOR to rebuild an Article from a Parcel; newArray only
     * allocates, so every slot is null.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
