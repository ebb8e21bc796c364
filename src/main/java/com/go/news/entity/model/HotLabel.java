/*
 * Holds a hot label's integer style and its text, read from JSON by Gson and copied across Parcels
 * as an int followed by a string.
 */
package com.go.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HotLabel implements Parcelable {
    @SerializedName(value = "style")
    private int style;// 热点标签类型
    @SerializedName(value = "text")
    private String text;// 热点标签文本

    /**
     * Reads the int and then the string, matching writeToParcel; swapping the order on either side
     * would misread the text.
     */
    protected HotLabel(Parcel in) {
        style = in.readInt();
        text = in.readString();
    }

    public HotLabel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(style);
        dest.writeString(text);
    }

    public static final Creator<HotLabel> CREATOR = new Creator<HotLabel>() {
        @Override
        public HotLabel createFromParcel(Parcel in) {
            return new HotLabel(in);
        }

        @Override
        public HotLabel[] newArray(int size) {
            return new HotLabel[size];
        }
    };
}
