/*
 * Holds a label's integer style and text for a news item, mapped from JSON by Gson and written
 * into a Parcel as style and then text.
 */
package com.go.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Label implements Parcelable {
    @SerializedName(value = "style")
    private int style;// 标签类型
    @SerializedName(value = "text")
    private String text;// 标签文本

    /**
     * The order must mirror writeToParcel: style as an int, then text as a string; a null text
     * comes back as null after the round trip.
     */
    protected Label(Parcel in) {
        style = in.readInt();
        text = in.readString();
    }

    public Label() {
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

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel in) {
            return new Label(in);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
