/*
 * Describes one image of a news item: its URL, description, width and height, mapped from JSON by
 * Gson. NewsBean reads lists of these through CREATOR, so the Parcel constructor must keep reading
 * url, description, width and height in the order that writeToParcel writes them.
 */
package com.go.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewsImage implements Parcelable {
    @SerializedName(value = "url")
    private String url;// 图片的URL
    @SerializedName(value = "description")
    private String description;// 图片描述
    @SerializedName(value = "width")
    private int width;// 图片宽度
    @SerializedName(value = "height")
    private int height;// 图片高度

    /**
     * Two strings and then two ints, the same order as writeToParcel; width and height are 0 when
     * the JSON did not give them.
     */
    protected NewsImage(Parcel in) {
        url = in.readString();
        description = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public NewsImage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(description);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Used by createTypedArrayList in NewsBean for both the images list and the largeImages list.
     */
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
